/*
 * A slider option: a Double default with min and max, a double flag that is false by default, and
 * a unit string.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigSliderElementData(
    override val key: String, override val name: String, val default: Double, val min: Double, val max: Double,
    val double: Boolean = false, val unit: String = "",
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
