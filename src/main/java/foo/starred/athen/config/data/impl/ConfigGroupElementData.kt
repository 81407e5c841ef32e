/*
 * A group header option. ConfigGroupElement toggles its stored Boolean, the expanded flag.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigGroupElementData(
    override val key: String, override val name: String,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
