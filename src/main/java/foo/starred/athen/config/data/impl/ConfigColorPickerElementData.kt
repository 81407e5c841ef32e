/*
 * A colour option with a java.awt.Color default. ConfigManager can save a Color as an object
 * holding its ARGB int.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData
import java.awt.Color

class ConfigColorPickerElementData(
    override val key: String, override val name: String, val default: Color,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
