/*
 * An option that carries a no-argument function to call, with an optional description and parent
 * key.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigButtonElementData(
    override val key: String, override val name: String, val function: () -> Unit,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
