/*
 * A selector widget for one config option: a rounded box shows the current option's label between
 * two chevrons and divider lines, and each click steps through config.options. The selected index
 * is read from ConfigManager by config.key when the widget is built. Every change updates the
 * label and writes the new index back with ConfigManager.update. Mouse enter and exit animate the
 * background between Surface0 and Surface1, and a press briefly flashes it brighter. The companion
 * factory builds the widget and attaches it to a parent.
 */
package foo.starred.athen.config.ui.pages.module.elements.selector

import foo.starred.athen.api.storage.ResourceAPI
import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigSelectorElementData
import foo.starred.athen.ui.themes.Catppuccin.Mocha
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.font.CascadeFonts
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ImagePrimitive
import foo.starred.cascade.primitives.impl.RectanglePrimitive
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.utils.brighten
import foo.starred.snowbird.utils.literal

class ConfigSelectorElement(private val config: ConfigSelectorElementData) : RoundedRectanglePrimitive() {
    private var value: Int
    private val text: TextPrimitive

    init {
        // A missing or non-Int stored value falls back to config.default through the safe cast.
        this.value = ConfigManager[config.key] as? Int ?: config.default
        text = TextPrimitive.text {
            type = CascadeTextPrimitiveRenderer
            // getOrNull shows "Unknown" instead of throwing when the index is out of range, for
            // example a stale stored index after options shrank.
            text = CascadeFonts.arial.truncate(config.options.getOrNull(value) ?: "Unknown", 8f, 60f, "…").literal()
            textSize = 8f
            color = Mocha.Text.argb
            position = CenterPositionConstraint()
        }

        // The box is pinned to the parent's end edge with an 8-unit inset and centred vertically.
        this.position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        this.size = FixedSizeConstraint(100f, 14f)

        this.radius = RoundedRectangleRadius.of(4f)
        this.color = Mocha.Surface0.argb
        this.border = true
        this.borderColor = Mocha.Surface1.argb
        this.borderInset = false

        // The left chevron sits inside the 16-unit left click zone that steps backwards; rotation
        // -90 mirrors the right chevron's 90.
        adopt(ImagePrimitive.image {
            location = ResourceAPI.identify("textures/gui/chevron.png")
            rotation = -90f
            color = Mocha.Subtext0.argb
            position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 5f, 0f)
            size = FixedSizeConstraint(6f, 6f)
            interact = false
        })

        // The divider at x=16 marks the edge of the left click zone; the one at -16 from the end
        // marks the right zone.
        adopt(RectanglePrimitive.rectangle {
            position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 16f, 0f)
            size = FixedSizeConstraint(1f, 8f)
            color = Mocha.Surface2.argb
            interact = false
        })

        adopt(text)

        adopt(RectanglePrimitive.rectangle {
            position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -16f, 0f)
            size = FixedSizeConstraint(1f, 8f)
            color = Mocha.Surface2.argb
            interact = false
        })

        adopt(ImagePrimitive.image {
            location = ResourceAPI.identify("textures/gui/chevron.png")
            rotation = 90f
            color = Mocha.Subtext0.argb
            position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -5f, 0f)
            size = FixedSizeConstraint(6f, 6f)
            interact = false
        })

        this.on<MouseEvent.Press> {
            // Only buttons 0 and 1 are handled; any other button returns early without cancelling
            // the event.
            if (button != 0 && button != 1) return@on

            cancel()

            // The local x shadows the event's x and is relative to this element's left edge.
            val x = x - this@ConfigSelectorElement.x

            // Edge zones decide direction regardless of button; in the middle, button 0 steps
            // forward and button 1 back. With width 100, x=90 exceeds 84 and gives +1.
            val direction = when {
                x < 16 -> -1
                x > width - 16 -> +1
                else -> if (button == 0) +1 else -1
            }

            // Adding the size before the modulo keeps the result non-negative: index 0, direction
            // -1, 3 options gives (0-1+3)%3 = 2.
            value = (value + direction + config.options.size) % config.options.size

            text.text = CascadeFonts.arial.truncate(config.options.getOrNull(value) ?: "Unknown", 8f, 60f, "…").literal()

            // The index is persisted, not the option string.
            ConfigManager.update(config.key, value)

            // Flash brighter, then settle back on the hover colour.
            AnimatableColor.animateColor(
                this@ConfigSelectorElement,
                brighten(Mocha.Surface1.argb, .90f),
                0.15f,
            ) {
                // This runs in the first animation's completion callback, so the settle starts
                // only after the flash.
                AnimatableColor.animateColor(
                    this@ConfigSelectorElement,
                    Mocha.Surface1.argb,
                    0.15f,
                )
            }
        }

        this.on<MouseEvent.Move.Enter> {
            AnimatableColor.animateColor(
                this@ConfigSelectorElement,
                Mocha.Surface1.argb,
                0.15f,
            )
        }

        this.on<MouseEvent.Move.Exit> {
            AnimatableColor.animateColor(
                this@ConfigSelectorElement,
                Mocha.Surface0.argb,
                0.15f,
            )
        }
    }

    companion object {
        /**
         * The widget is constructed before it is attached, so its children and handlers already
         * exist when it joins the parent.
         */
        fun of(parent: IPrimitiveElement<*>, config: ConfigSelectorElementData): ConfigSelectorElement {
            val element = ConfigSelectorElement(config)
            element.attach(parent)
            return element
        }
    }
}
