/*
 * A switch option with a Boolean default, false unless given, plus an optional description and
 * parent key.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigSwitchElementData(
    override val key: String, override val name: String, val default: Boolean = false,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
