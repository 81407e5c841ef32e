/*
 * Builds a clickable button: a 100x14 rounded rectangle, right-aligned in its parent with an
 * 8-pixel inset, with a centered "Click" label. Hovering fades the fill between two theme colors.
 * A press runs the stored action and then plays a brief brightening flash. The factory passes the
 * config's function in as the action before attaching the element, but any action set later is
 * also used, since the action is only read when a press happens.
 */
package foo.starred.athen.config.ui.pages.module.elements.button

import foo.starred.athen.config.data.impl.ConfigButtonElementData
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.utils.brighten
import foo.starred.snowbird.utils.literal

class ConfigButtonElement : RoundedRectanglePrimitive(){

    init {
        size = FixedSizeConstraint(100f, 14f)
        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        color = Catppuccin.Mocha.Surface0.argb

        border = true
        borderColor = Catppuccin.Mocha.Surface1.argb
        borderInset = false
        radius = RoundedRectangleRadius.of(4f)

        on<MouseEvent.Press>{
            // Only button 0 is handled; any other button returns before cancel(), so the event is
            // left as it was.
            if(button != 0) return@on
            cancel()

            // Reads the action field at press time, so a block set through action(block) after
            // construction still takes effect.
            action()

            // Flash brighter on click, then settle back to the hover color
            with(AnimatableColor) {
                this@ConfigButtonElement.animateColor(brighten(Catppuccin.Mocha.Surface1.argb, 0.9f), 0.15f) {
                    this@ConfigButtonElement.animateColor(Catppuccin.Mocha.Surface1.argb, 0.15f)
                }
            }
        }

        on<MouseEvent.Move.Enter> {
            with(AnimatableColor) {
                this@ConfigButtonElement.animateColor(Catppuccin.Mocha.Surface1.argb, 0.15f)
            }
        }

        on<MouseEvent.Move.Exit> {
            with(AnimatableColor) {
                this@ConfigButtonElement.animateColor(Catppuccin.Mocha.Surface0.argb, 0.15f)
            }
        }

        // The label is always the literal "Click"; nothing from the config data changes it.
        adopt(TextPrimitive().apply {
            type = CascadeTextPrimitiveRenderer
            text = "Click".literal()
            textSize = 8f
            color = Catppuccin.Mocha.Text.argb
            position = CenterPositionConstraint()
        })
    }

    /**
     * Defaults to an empty lambda, so a press before any action is set does nothing.
     */
    private var action: ()->Unit = {}
    fun action(block: ()->Unit) {
        this.action = block
    }

    companion object {
        fun of(parent: IPrimitiveElement<*>, config: ConfigButtonElementData): ConfigButtonElement {
            val element = ConfigButtonElement()

            // Wiring the action before attach means the button is complete by the time it joins
            // the parent.
            element.action(config.function)
            element.attach(parent)

            return element
        }
    }
}
