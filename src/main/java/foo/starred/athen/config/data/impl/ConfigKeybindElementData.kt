/*
 * A keybind option with an Int default, which is -1 unless another value is given.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigKeybindElementData(
    override val key: String, override val name: String, val default: Int = -1,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
