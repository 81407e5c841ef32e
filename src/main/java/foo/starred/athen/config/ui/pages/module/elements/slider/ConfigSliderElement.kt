/*
 * Implements a draggable horizontal slider for a numeric config entry, drawn as a rounded
 * rectangle with a filled portion and a centred text label. A left-button press focuses the slider
 * and sets the value from the cursor's x position; while it stays focused, move events and every
 * render keep mapping the cursor x to a value, and a release clears focus. Each assignment to
 * value clamps it to min..max, rebuilds the cached label and its width, and then calls the update
 * callback. The companion's of builds a slider from config data and writes later changes back
 * through ConfigManager.
 */
package foo.starred.athen.config.ui.pages.module.elements.slider

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigSliderElementData
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.FocusEvent
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.font.CascadeFonts
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.states.RoundedRectangleRenderState
import foo.starred.snowbird.api.client
import foo.starred.snowbird.utils.brighten
import foo.starred.snowbird.utils.literal

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.MutableComponent

import org.joml.Matrix3x2f

import kotlin.math.roundToInt

class ConfigSliderElement : RoundedRectanglePrimitive() {
    private var update: (Double) -> Unit = {}
    private var label: MutableComponent = literal("")
    private var labelWidth: Float = 0f
    var min: Double = 0.0
    var max: Double = 100.0
    var double: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateLabel()
        }
    var unit: String = ""
        set(value) {
            if (field == value) return
            field = value
            updateLabel()
        }
    var value: Double = 0.0
        set(value) {
            // The value is clamped against the current min and max, so 150 with a range of 0..100
            // becomes 100; changing min or max later does not re-clamp it. An unchanged result
            // returns early, so dragging within the same rounded step does not call the callback
            // again.
            val clamped = kotlin.math.min(kotlin.math.max(value, min), max)
            if (field == clamped) return
            field = clamped
            updateLabel()

            update.invoke(field)
        }

    init {
        color = Catppuccin.Mocha.Surface0.argb
        radius = RoundedRectangleRadius.of(4.0f)
        border = true
        borderColor = Catppuccin.Mocha.Surface1.argb
        borderInset = false
        unfocus = false

        on<FocusEvent.Gain> {
            AnimatableColor.animateColor(this@ConfigSliderElement, Catppuccin.Mocha.Surface1.argb, 0.15f)
            this@ConfigSliderElement.borderColor = Catppuccin.Mocha.Lavender.argb.brighten(0.6f)
        }
        on<FocusEvent.Lose> {
            AnimatableColor.animateColor(
                this@ConfigSliderElement,
                if (this@ConfigSliderElement.hovered) {
                    Catppuccin.Mocha.Surface1.argb
                } else {
                    Catppuccin.Mocha.Surface0.argb
                },
                0.15f
            )
            this@ConfigSliderElement.borderColor = Catppuccin.Mocha.Surface1.argb
        }
        on<MouseEvent.Press> {
            // Only button 0, the left button, starts a drag.
            if (this.button != 0) return@on
            // Focusing this slider is what lets move events and render keep tracking the cursor.
            this@ConfigSliderElement.root.focused = this@ConfigSliderElement.self
            this@ConfigSliderElement.value(this.x)
            this.cancel()
        }
        on<MouseEvent.Release> {
            if (this.button != 0) return@on
            // A release only clears focus when this slider owns it, so it cannot drop focus held
            // by another element.
            if (this@ConfigSliderElement.root.focused != this@ConfigSliderElement.self) return@on
            this@ConfigSliderElement.root.focused = null
            this.cancel()
        }
        on<MouseEvent.Move.Any> {
            if (this@ConfigSliderElement.root.focused != this@ConfigSliderElement.self) return@on
            this@ConfigSliderElement.value(this.x)
            this.cancel()
        }
        on<MouseEvent.Move.Enter> {
            // While dragging, hover colour changes are skipped so the focused colour stays in
            // place.
            if (this@ConfigSliderElement.root.focused == this@ConfigSliderElement.self) return@on
            AnimatableColor.animateColor(this@ConfigSliderElement, Catppuccin.Mocha.Surface1.argb, 0.15f)
        }
        on<MouseEvent.Move.Exit> {
            if (this@ConfigSliderElement.root.focused == this@ConfigSliderElement.self) return@on
            AnimatableColor.animateColor(this@ConfigSliderElement, Catppuccin.Mocha.Surface0.argb, 0.15f)
        }

        // build the initial label, since an unchanged value never triggers it
        updateLabel()
    }

    override fun render(graphics: GuiGraphicsExtractor) {
        // while dragging, follow the cursor even when it leaves the element
        if (this.root.focused == this.self) {
            // The cursor is read directly from the client here, so the value keeps following a
            // cursor that has left the element and no longer sends move events to it.
            this.value(client.mouseHandler.getScaledXPos(client.window))
        }

        super.render(graphics)

        // This gives the filled fraction; for example, min 0, max 200 and value 50 give 0.25. The
        // guard returns 0 when max is not above min, which avoids dividing by zero.
        val progress = if (max > min) ((value - min) / (max - min)).toFloat() else 0f

        // At zero progress no fill is drawn.
        if (progress > 0f) {
            val pose = Matrix3x2f(
                graphics.pose()
            ) // since multiple states are using the same pose, we must clone it
            val scissor = graphics.scissorStack.peek()
            RoundedRectangleRenderState.extract(
                graphics = graphics,
                x = this.x,
                y = this.y,
                width = this.width * progress,
                height = this.height,
                color = Catppuccin.Mocha.Lavender.argb.brighten(0.6f),
                radius = this.radius,
                rotation = 0f,
                scale = 0f,
                pose = pose,
                scissor = scissor
            )
        }

        val font = CascadeFonts.arial
        // This height is used only to centre the label vertically.
        val fontHeight = font.regular.height * 10.0f
        // Centres the label using the width cached by updateLabel(), so text is not measured every
        // frame.
        val textX = this.x + (this.width / 2.0f) - (labelWidth / 2.0f)
        val textY = this.y + (this.height / 2.0f) - (fontHeight / 2.0f)
        font.extract(
            graphics = graphics,
            text = label,
            x = textX,
            y = textY,
            color = Catppuccin.Mocha.Text.argb,
            shadowColor = true,
            fontSize = 10.0f
        )
    }

    fun update(block: (Double) -> Unit) {
        this.update = block
    }

    private fun value(x: Double) {
        // The cursor x is mapped to a value. For example, with the element at x 100, width 100 and
        // cursor 130, the fraction is 0.3, which gives 30 on a 0..100 range. coerceIn pins a
        // cursor outside the element to min or max.
        val value = min + ((x - this.x) / this.width).coerceIn(0.0, 1.0) * (max - min)
        // In double mode the value is rounded to two decimals, so 30.456 becomes 3045.6, then
        // 3046, then 30.46. Otherwise it is rounded to a whole number.
        this.value = if (double) {
            (value * 100).roundToInt() / 100.0
        } else {
            value.roundToInt().toDouble()
        }
    }

    /**
     * The label uses the same precision as the rounding in value(x), and its width is cached so
     * render can centre it cheaply.
     */
    private fun updateLabel() {
        val display =
            if (double) {
                "%.2f".format(value)
            } else {
                "${value.roundToInt()}"
            }

        // The unit is appended after a space only when it is non-empty.
        val suffix = if (unit.isNotEmpty()) " $unit" else ""
        label = literal("$display$suffix")
        labelWidth = CascadeFonts.arial.width(label, 10.0f)
    }

    companion object {
        fun of(
            parent: IPrimitiveElement<*>,
            config: ConfigSliderElementData
        ) {
            val element = ConfigSliderElement()
            // The slider is placed at the parent's end edge, centred vertically, with a horizontal
            // offset of -8.
            element.position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8.0f, 0.0f)
            element.size = FixedSizeConstraint(100.0f, 14.0f)
            // min, max and double are set before value, so the stored value is clamped and
            // formatted with the right settings.
            element.min = config.min
            element.max = config.max
            element.double = config.double
            element.unit = config.unit
            // A stored entry that is a Number is used; anything else falls back to the config
            // default.
            element.value = (ConfigManager.get(config.key) as? Number)?.toDouble() ?: config.default
            element.attach(parent)
            // The callback is installed after the initial value, so that first assignment does not
            // write back to ConfigManager.
            element.update {
                ConfigManager.update(config.key, it)
            }
        }
    }
}
