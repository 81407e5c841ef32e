/*
 * An option that carries a list of variables strings, with an optional description and parent key.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigVariablesElementData(
    override val key: String, override val name: String, val variables: List<String>,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
