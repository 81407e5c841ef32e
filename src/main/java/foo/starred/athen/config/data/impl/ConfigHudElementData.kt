/*
 * An option that holds a HUD instance and a Boolean default, which is false unless one is given.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData
import foo.starred.athen.hud.HUD

class ConfigHudElementData(
    override val key: String, override val name: String, val hud: HUD, val default: Boolean = false,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
