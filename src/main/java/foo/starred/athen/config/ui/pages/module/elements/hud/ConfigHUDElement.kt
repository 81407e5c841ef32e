/*
 * Builds a 46x14 control for one HUD element, right-aligned like the other option rows. On the
 * left is a 14x14 rounded square with a centered 12x12 move icon; a press on it opens the HUD
 * editor, and hovering animates its fill. On the right is a switch that starts from the stored
 * setting. Each toggle updates both the live HUD flag and the saved config entry under the same
 * key.
 */
package foo.starred.athen.config.ui.pages.module.elements.hud

import foo.starred.athen.api.storage.ResourceAPI
import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigHudElementData
import foo.starred.athen.config.ui.pages.module.elements.toggle.ConfigSwitchElement
import foo.starred.athen.hud.HUDEditor
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.ImagePrimitive
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive

class ConfigHUDElement(private val config: ConfigHudElementData) : ContainerPrimitive() {

    init {
        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        size = FixedSizeConstraint(46f, 14f)

        // The container itself is marked non-interactive, which leaves input to the square and the
        // switch inside it.
        interact = false

        adopt(RoundedRectanglePrimitive().apply {
            position = FixedPositionConstraint(0f, 0f)
            size = FixedSizeConstraint(14f, 14f)
            radius = RoundedRectangleRadius.of(4f)
            color = Catppuccin.Mocha.Surface0.argb
            border = true
            borderColor = Catppuccin.Mocha.Surface1.argb
            borderInset = false

            on<MouseEvent.Press> {
                if(button != 0) return@on
                cancel()

                HUDEditor.open()
            }

            on<MouseEvent.Move.Enter>{
                with(AnimatableColor) {
                    this@apply.animateColor(Catppuccin.Mocha.Surface1.argb, 0.15f)
                }
            }

            on<MouseEvent.Move.Exit>{
                with(AnimatableColor) {
                    this@apply.animateColor(Catppuccin.Mocha.Surface0.argb, 0.15f)
                }
            }

            adopt(ImagePrimitive().apply {
                location = ResourceAPI.identify("textures/gui/move.png")
                color = Catppuccin.Mocha.Subtext0.argb
                position = CenterPositionConstraint()
                size = FixedSizeConstraint(12f, 12f)
                // The icon is non-interactive, so presses and hover belong to the square beneath
                // it.
                interact = false
            })
        })

        adopt(ConfigSwitchElement().also {
            // An x of 18 is the 14-wide square plus a 4-pixel gap.
            it.position = FixedPositionConstraint(18f, 0f)

            // If no stored value exists, or it is not a Boolean (for example, a stored string
            // "true"), the config default is used.
            val enabled = (ConfigManager.get(config.key) as? Boolean) ?: config.default
            // The HUD flag is set at construction, so it matches the switch before the first
            // toggle happens.
            config.hud.enabled = enabled
            it.set(
                enabled, false
            )

            // The key read above is the same key written here, so the next build of this control
            // restores the last toggle.
            it.update {
                config.hud.enabled = it
                ConfigManager.update(config.key, it)
            }
        })
    }

    companion object {
        fun of(parent: IPrimitiveElement<*>, config: ConfigHudElementData): ConfigHUDElement {
            val element = ConfigHUDElement(config)

            // Unlike the button factory, no action needs wiring here, because the constructor
            // already reads the config and binds the switch.
            element.attach(parent)

            return element
        }
    }
}
