/*
 * A 100×14 control that picks any set of options by index while showing one option at a time.
 * Presses in the 16 px strips at the left and right edges step the shown index back or forward
 * with wrap-around. A left click in the middle toggles the shown index in the chosen set and saves
 * the set as a sorted list. The label shows the current option, ticked and in Text colour when it
 * is chosen.
 */
package foo.starred.athen.config.ui.pages.module.elements.selector

import foo.starred.athen.api.storage.ResourceAPI
import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigMultiSelectorElementData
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

// The selector's form: chevrons step through the options, the middle switches the shown one.
class ConfigMultiSelectorElement(private val config: ConfigMultiSelectorElementData) : RoundedRectanglePrimitive() {
    /**
     * Reads the stored list, keeping only its Int entries, or else the default. As a set, each
     * index counts once.
     */
    private val chosen = ((ConfigManager[config.key] as? List<*>)?.filterIsInstance<Int>() ?: config.default).toMutableSet()
    /**
     * Index of the option on display. It starts at 0 and, once stepped, stays between 0 and the
     * option count minus 1.
     */
    private var shown = 0
    private val text = TextPrimitive.text {
        type = CascadeTextPrimitiveRenderer
        textSize = 8f
        position = CenterPositionConstraint()
    }

    init {
        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        size = FixedSizeConstraint(100f, 14f)
        radius = RoundedRectangleRadius.of(4f)
        color = Mocha.Surface0.argb
        border = true
        borderColor = Mocha.Surface1.argb
        borderInset = false
        updateLabel()

        adopt(ImagePrimitive.image {
            location = ResourceAPI.identify("textures/gui/chevron.png")
            rotation = -90f
            color = Mocha.Subtext0.argb
            position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 5f, 0f)
            size = FixedSizeConstraint(6f, 6f)
            interact = false
        })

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

        on<MouseEvent.Press> {
            // Left and right buttons are taken. Both step at the edges, but only the left button
            // toggles in the middle.
            if (button != 0 && button != 1) return@on
            cancel()
            val size = config.options.size
            // The press is still cancelled. This return also keeps the % size below from dividing
            // by zero.
            if (size == 0) return@on

            // Subtracting the element's own x turns the pointer position into an offset within the
            // control.
            val x = x - this@ConfigMultiSelectorElement.x
            when {
                // Adding size before % keeps the result non-negative: with 3 options, shown 0 goes
                // to (0 - 1 + 3) % 3 = 2.
                x < 16 -> shown = (shown - 1 + size) % size
                // With the width at 100, offsets past 84 step forward: shown 2 of 3 wraps to 0.
                x > width - 16 -> shown = (shown + 1) % size
                button == 0 -> {
                    // remove returns false when the index is absent, so this one line adds or
                    // removes it. Example: chosen {0} with shown 2 becomes {0, 2} and is saved as
                    // [0, 2].
                    if (!chosen.remove(shown)) chosen += shown
                    ConfigManager.update(config.key, chosen.sorted())
                }
                else -> return@on
            }
            // Runs after any step or toggle; a right click in the middle returns before it and
            // gets no flash.
            updateLabel()

            // Flash brighter, then settle back on the hover colour.
            AnimatableColor.animateColor(this@ConfigMultiSelectorElement, brighten(Mocha.Surface1.argb, .90f), 0.15f) {
                AnimatableColor.animateColor(this@ConfigMultiSelectorElement, Mocha.Surface1.argb, 0.15f)
            }
        }

        on<MouseEvent.Move.Enter> {
            AnimatableColor.animateColor(this@ConfigMultiSelectorElement, Mocha.Surface1.argb, 0.15f)
        }

        on<MouseEvent.Move.Exit> {
            AnimatableColor.animateColor(this@ConfigMultiSelectorElement, Mocha.Surface0.argb, 0.15f)
        }
    }

    /**
     * Sets the label text and its colour; the init block calls it before the children are added.
     */
    private fun updateLabel() {
        val on = shown in chosen
        // getOrNull gives Unknown when there are no options and shown is 0.
        val label = (if (on) "✔ " else "") + (config.options.getOrNull(shown) ?: "Unknown")
        // The middle between the two 16 px strips is 68 px wide. 60 leaves some margin, and longer
        // labels end in an ellipsis.
        text.text = CascadeFonts.arial.truncate(label, 8f, 60f, "…").literal()
        text.color = if (on) Mocha.Text.argb else Mocha.Overlay0.argb
    }

    companion object {
        fun of(parent: IPrimitiveElement<*>, config: ConfigMultiSelectorElementData): ConfigMultiSelectorElement {
            return ConfigMultiSelectorElement(config).also { it.attach(parent) }
        }
    }
}
