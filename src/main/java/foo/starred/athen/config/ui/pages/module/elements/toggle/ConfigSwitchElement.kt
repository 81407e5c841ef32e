/*
 * Draws a 28x14 toggle placed 8 units in from its parent's end edge, with a 10x10 knob child that
 * sits at x 2 when off and x 16 when on. A left press flips the state through set with animation,
 * then hands the new state to the callback installed by update. The companion's of reads the
 * stored value, falls back to the default, and routes the callback to ConfigManager.update. Hover
 * tints apply only while off, and set reads the hover state so that turning off under the cursor
 * keeps the tint.
 */
package foo.starred.athen.config.ui.pages.module.elements.toggle

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigSwitchElementData
import foo.starred.athen.ui.themes.Catppuccin.Mocha
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.snowbird.utils.brighten

// 28x14 on/off switch with a round knob.
class ConfigSwitchElement : RoundedRectanglePrimitive() {
    /**
     * Only set writes this, so the knob position and both colours always match it.
     */
    private var value = false
    /**
     * Defaults to a no-op, so a switch built without update still toggles but stores nothing.
     */
    private var update: (Boolean) -> Unit = {}
    /**
     * The x of 16 used when on is 28 - 10 - 2, which leaves the same 2-unit margin on both sides.
     * A radius of half the 10x10 size makes the knob a circle.
     */
    private val knob = RoundedRectanglePrimitive().apply {
        position = FixedPositionConstraint(2f, 2f)
        size = FixedSizeConstraint(10f, 10f)
        radius = RoundedRectangleRadius.of(5f)
        color = Mocha.Subtext0.argb
        interact = false
    }

    init {
        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        size = FixedSizeConstraint(28f, 14f)
        // Half of the 14 height, which gives the track round ends.
        radius = RoundedRectangleRadius.of(7f)
        color = Mocha.Surface0.argb
        border = true
        borderColor = Mocha.Surface1.argb
        borderInset = false
        adopt(knob)

        on<MouseEvent.Press> {
            // Only button 0 (left) toggles; the tests check that a right click leaves the stored
            // value unchanged.
            if (button != 0) return@on
            cancel()
            set(!value, true)
            // Calls the stored callback with the state that set has just applied. A Boolean
            // argument matches the function-typed property, not the update(block) method.
            update(value)
        }

        // Hover only tints the off state.
        on<MouseEvent.Move.Enter> {
            // When on, the background stays lavender, so hovering changes nothing.
            if (!value) AnimatableColor.animateColor(this@ConfigSwitchElement, Mocha.Surface1.argb, 0.15f)
        }

        on<MouseEvent.Move.Exit> {
            if (!value) AnimatableColor.animateColor(this@ConfigSwitchElement, Mocha.Surface0.argb, 0.15f)
        }
    }

    fun set(value: Boolean, animate: Boolean) {
        this.value = value
        knob.position = FixedPositionConstraint(if (value) 16f else 2f, 2f)
        // On gives Lavender brightened by 0.6. Off gives Surface1 if the cursor is still over the
        // switch, otherwise Surface0.
        val background = if (value) Mocha.Lavender.argb.brighten(0.6f) else if (hovered) Mocha.Surface1.argb else Mocha.Surface0.argb
        val dot = if (value) Mocha.Text.argb else Mocha.Subtext0.argb
        // Animated changes take 0.15 s. The non-animated path is used on creation so the stored
        // state shows at once.
        if (animate) {
            AnimatableColor.animateColor(this, background, 0.15f)
            AnimatableColor.animateColor(knob, dot, 0.15f)
        } else {
            color = background
            knob.color = dot
        }
    }

    fun update(block: (Boolean) -> Unit) {
        update = block
    }

    companion object {
        fun of(parent: IPrimitiveElement<*>, config: ConfigSwitchElementData): ConfigSwitchElement {
            val element = ConfigSwitchElement()
            // A stored value that is not a Boolean, such as the string "x", falls back to
            // config.default.
            element.set(ConfigManager[config.key] as? Boolean ?: config.default, false)
            // Each toggle is saved under config.key.
            element.update { ConfigManager.update(config.key, it) }
            element.attach(parent)
            return element
        }
    }
}
