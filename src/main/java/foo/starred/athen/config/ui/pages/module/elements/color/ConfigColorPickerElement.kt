/*
 * A settings control that shows a color as a swatch and hex text, and opens a floating HSB picker
 * box on left click. A press in the box chooses a channel by region and stores it in drag, and
 * move events keep updating that channel until release or loss of focus. Each picker change goes
 * through commit, which rebuilds value from hue, saturation, brightness and alpha, refreshes the
 * swatch and text, and writes the color to ConfigManager under config.key. Preset cells set value
 * directly and call color(value) to resync the HSB fields. The companion's active reference makes
 * opening one picker close whichever was open before.
 */
package foo.starred.athen.config.ui.pages.module.elements.color

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigColorPickerElementData
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.FocusEvent
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.extensions.circle.circle
import foo.starred.cascade.extensions.rectangle.drawRectangle
import foo.starred.cascade.extensions.rectangle.gradientRectangle
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.RectanglePrimitive
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.utils.brighten
import foo.starred.snowbird.utils.literal

import java.awt.Color

import net.minecraft.client.gui.GuiGraphicsExtractor

import org.joml.Matrix3x2f

/**
 * The element itself is the 84x14 trigger: aligned to its parent's end edge with an 8px inset and
 * centered vertically.
 */
class ConfigColorPickerElement(private val config: ConfigColorPickerElementData) : RoundedRectanglePrimitive() {

    /**
     * A stored value that is absent or not a Color falls back to config.default.
     */
    private var value: Color = ConfigManager.get(config.key) as? Color ?: config.default

    /**
     * True exactly while the box is visible and attached to the scene; toggle and close keep these
     * in step.
     */
    private var expanded = false

    // 0: none, 1: saturation/brightness field, 2: hue strip, 3: alpha strip
    private var drag = 0
    /**
     * Picker state, each in 0..1; these starting values are replaced by color(value) at the end of
     * init, so the picker opens on the stored color.
     */
    private var hue = 0f
    private var saturation = 1f
    private var brightness = 1f
    private var alpha = 1f

    private val swatch: RoundedRectanglePrimitive
    private val hex: TextPrimitive
    /**
     * Anonymous subclass so the picker graphics render right after, and over, the box's own
     * background.
     */
    private val box: RoundedRectanglePrimitive = object : RoundedRectanglePrimitive() {
        override fun render(graphics: GuiGraphicsExtractor) {
            if (!visible) return
            // The box draws on its own stratum, and the gradients and markers in drawPicker go on
            // top of its background.
            graphics.nextStratum()
            super.render(graphics)
            drawPicker(graphics)
        }
    }

    init {
        swatch = RoundedRectanglePrimitive().apply {
            position = FixedPositionConstraint(0f, 0f)
            size = FixedSizeConstraint(28f, 14f)
            radius = RoundedRectangleRadius(4f, 0f, 4f, 0f)
            color = value.rgb
            interact = false
        }

        hex = TextPrimitive().apply {
            type = CascadeTextPrimitiveRenderer
            text = literal(hex(value))
            textSize = 8f
            color = Catppuccin.Mocha.Text.argb
            position = CenterPositionConstraint()
        }

        box.apply {
            size = FixedSizeConstraint(140f, 128f)
            radius = RoundedRectangleRadius.of(6f)
            color = Catppuccin.Mocha.Base.argb
            border = true
            borderColor = Catppuccin.Mocha.Surface2.argb
            borderInset = false
            visible = false
            unfocus = false

            on(MouseEvent.Press::class.java) {
                if (button != 0) return@on
                cancel()

                // Taking focus here pairs with the release handler, which gives it back, and with
                // FocusEvent.Lose, which clears drag if focus moves away mid-drag.
                box.root.focused = box

                // Box-relative coordinates, the same frame drawPicker uses for its offsets.
                val mx = (x - box.x).toFloat()
                val my = (y - box.y).toFloat()

                // The hit regions match what drawPicker draws: a 124x64 field at (8, 8), a hue strip
                // at y 76..84 and an alpha strip at y 88..96. A press elsewhere in the box leaves drag
                // at 0.
                if (mx in 8f..132f && my in 8f..72f) {
                    // Example: a press at (70, 40) sets saturation to 62/124 = 0.5 and brightness
                    // to 1 - 32/64 = 0.5.
                    drag = 1; setSaturationAndBrightness(mx, my)
                } else if (mx in 8f..132f && my in 76f..84f) {
                    drag = 2; hue(mx)
                } else if (mx in 8f..132f && my in 88f..96f) {
                    drag = 3; alpha(mx)
                }
            }

            on(MouseEvent.Release::class.java) {
                if (button != 0) return@on
                if (box.root.focused == box) box.root.focused = null
                drag = 0
                cancel()
            }

            // The pointer may leave the strip while dragging; the setters clamp, so moving past an
            // edge pins the channel at 0 or 1.
            on(MouseEvent.Move.Any::class.java) {
                if (drag == 0) return@on
                cancel()

                val mx = (x - box.x).toFloat()
                val my = (y - box.y).toFloat()

                when (drag) {
                    1 -> setSaturationAndBrightness(mx, my)
                    2 -> hue(mx)
                    3 -> alpha(mx)
                }
            }

            on(FocusEvent.Lose::class.java) { drag = 0 }
        }

        // Preset row at (8, 104): four 31px cells fill the 124px width exactly.
        box.adopt(ContainerPrimitive().apply {
            position = FixedPositionConstraint(8f, 104f)
            size = FixedSizeConstraint(124f, 16f)
            interact = false

            adopt(RoundedRectanglePrimitive().apply {
                position = FixedPositionConstraint(0f, 0f)
                size = FixedSizeConstraint(124f, 16f)
                radius = RoundedRectangleRadius.of(4f)
                color = 0
                border = true
                borderColor = Catppuccin.Mocha.Surface2.argb
                borderInset = false
                interact = false
            })

            for (index in PRESETS.indices) {
                val preset = PRESETS[index]

                adopt(RoundedRectanglePrimitive().apply {
                    position = FixedPositionConstraint(31f * index, 0f)
                    size = FixedSizeConstraint(31f, 16f)
                    // Only the first and last cells get rounded outer corners, which assumes
                    // exactly four presets.
                    radius = when (index) {
                        0 -> RoundedRectangleRadius(4f, 0f, 4f, 0f)
                        3 -> RoundedRectangleRadius(0f, 4f, 0f, 4f)
                        else -> RoundedRectangleRadius.ZERO
                    }
                    color = preset.rgb

                    on(MouseEvent.Press::class.java) {
                        if (button != 0) return@on
                        cancel()

                        // Presets bypass commit, so the swatch, text and config are updated
                        // inline, and color(value) makes the next drag start from the preset.
                        value = preset
                        color(value)
                        swatch.color = value.rgb
                        hex.text = literal(hex(value))
                        ConfigManager.update(config.key, value)
                    }

                    on(MouseEvent.Move.Enter::class.java) {
                        AnimatableColor.animateColor(this@apply, preset.rgb.brighten(1.2f), .15f)
                    }

                    on(MouseEvent.Move.Exit::class.java) {
                        AnimatableColor.animateColor(this@apply, preset.rgb, .15f)
                    }
                })

                // One-pixel dividers at x 31, 62 and 93, between cells only.
                if (index < 3) adopt(RectanglePrimitive().apply {
                    position = FixedPositionConstraint(31f * (index + 1), 0f)
                    size = FixedSizeConstraint(1f, 16f)
                    color = Catppuccin.Mocha.Surface2.argb
                    interact = false
                })
            }
        })

        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        size = FixedSizeConstraint(84f, 14f)
        radius = RoundedRectangleRadius.of(4f)
        color = Catppuccin.Mocha.Surface0.argb
        border = true
        borderColor = Catppuccin.Mocha.Surface1.argb
        borderInset = false

        // A left press on the trigger opens or closes the box.
        on(MouseEvent.Press::class.java) {
            if (button != 0) return@on
            cancel()

            toggle()
        }

        // Hover colors are skipped while expanded, because the open state holds Surface1 with a
        // Lavender border.
        on(MouseEvent.Move.Enter::class.java) {
            if (expanded) return@on
            AnimatableColor.animateColor(this@ConfigColorPickerElement, Catppuccin.Mocha.Surface1.argb, .15f)
        }

        on(MouseEvent.Move.Exit::class.java) {
            if (expanded) return@on
            AnimatableColor.animateColor(this@ConfigColorPickerElement, Catppuccin.Mocha.Surface0.argb, .15f)
        }

        // Seeds hue, saturation, brightness and alpha from the loaded color.
        color(value)
        adopt(swatch)
        adopt(RectanglePrimitive().apply {
            position = FixedPositionConstraint(28f, 0f)
            size = FixedSizeConstraint(1f, 14f)
            color = Catppuccin.Mocha.Surface1.argb
            interact = false
        })

        // The hex text is centered in the 55px to the right of the 28px swatch and the 1px
        // divider.
        adopt(ContainerPrimitive().apply {
            position = FixedPositionConstraint(29f, 0f)
            size = FixedSizeConstraint(55f, 14f)
            interact = false

            adopt(hex)
        })
    }

    /**
     * Does nothing when already closed, so detach can call it unconditionally. Restores the
     * background according to hover and clears active only when it points here.
     */
    fun close() {
        if (!expanded) return
        expanded = false
        box.visible = false
        box.detach()
        AnimatableColor.animateColor(
            this, if (hovered) Catppuccin.Mocha.Surface1.argb
        else Catppuccin.Mocha.Surface0.argb, .15f
        )
        borderColor = Catppuccin.Mocha.Surface1.argb
        if (active == this) active = null
    }

    /**
     * Closing first keeps the box, which lives on the scene rather than under this element, from
     * staying on screen after removal.
     */
    override fun detach(): RoundedRectanglePrimitive {
        close()
        return super.detach()
    }

    private fun toggle() {
        if (!expanded) {
            // Only one picker stays open: the previously active one is closed before this one
            // takes over.
            if (active != this) active?.close()
            active = this

            expanded = true
            box.visible = true
            // The box is attached to ConfigUI.scene rather than to this element.
            box.attach(ConfigUI.scene)

            AnimatableColor.animateColor(this, Catppuccin.Mocha.Surface1.argb, .15f)
            borderColor = Catppuccin.Mocha.Lavender.argb
            // Opens above the element when the box would run past the bottom of the scene.
            box.position = FixedPositionConstraint(
                x + width - 140f,
                if (y + 146f > ConfigUI.scene.height) y - 132f
                else y + 18f
            )

            return
        }

        close()
    }

    /**
     * Saturation grows left to right, and brightness runs from 1 at the field's top (my = 8) to 0
     * at its bottom (my = 72).
     */
    private fun setSaturationAndBrightness(mx: Float, my: Float) {
        saturation = ((mx - 8f) / 124f).coerceIn(0f, 1f)
        brightness = (1f - (my - 8f) / 64f).coerceIn(0f, 1f)
        commit()
    }

    /**
     * Example: mx = 70 gives hue 62/124 = 0.5.
     */
    private fun hue(mx: Float) {
        hue = ((mx - 8f) / 124f).coerceIn(0f, 1f)
        commit()
    }

    private fun alpha(mx: Float) {
        alpha = ((mx - 8f) / 124f).coerceIn(0f, 1f)
        commit()
    }

    /**
     * RGBtoHSB gives hue 0 for grays, so picking a gray resets the hue strip to its left end.
     */
    private fun color(color: Color) {
        val comp = Color.RGBtoHSB(color.red, color.green, color.blue, null)
        hue = comp[0]
        saturation = comp[1]
        brightness = comp[2]
        alpha = color.alpha / 255f
    }

    /**
     * Called on every drag move, so the config is written on each move, not only on release.
     */
    private fun commit() {
        // HSBtoRGB always returns an opaque color, so the channels are pulled out and the alpha is
        // applied separately.
        val rgb = Color.HSBtoRGB(hue, saturation, brightness)
        // Truncates, so alpha 0.5 becomes 127.
        val a = (alpha * 255).toInt().coerceIn(0, 255)
        value = Color((rgb ushr 16) and 0xFF, (rgb ushr 8) and 0xFF, rgb and 0xFF, a)
        swatch.color = value.rgb
        hex.text = literal(hex(value))
        ConfigManager.update(config.key, value)
    }

    // Draws the saturation/brightness field, the hue strip and the alpha strip over the box.
    internal fun drawPicker(graphics: GuiGraphicsExtractor) {
        // Box coordinates are read at draw time, so the picker follows wherever toggle placed the
        // box.
        val x = box.x
        val y = box.y

        val matrix = graphics.pose().let(::Matrix3x2f)
        val scissor = graphics.scissorStack.peek()

        // The current hue at full saturation and brightness, forced opaque.
        val hueColor = (Color.HSBtoRGB(hue, 1f, 1f) and 0xFFFFFF) or (0xFF shl 24)
        gradientRectangle(graphics, x + 8f, y + 8f, 124f, 64f, Color.WHITE.rgb, hueColor, Color.WHITE.rgb, hueColor, matrix, scissor)
        // Laid over the white-to-hue pass, this pass blends from transparent 0 to black, which
        // gives the saturation/brightness field.
        gradientRectangle(graphics, x + 8f, y + 8f, 124f, 64f, 0, 0, Color.BLACK.rgb, Color.BLACK.rgb, matrix, scissor)

        // The inverse of the mapping in setSaturationAndBrightness, so the marker sits where the
        // pointer was.
        val marker = Pair(x + 8f + saturation * 124f, y + 8f + (1f - brightness) * 64f)
        circle(graphics, marker.first, marker.second, 3.5f, Color.BLACK.rgb, matrix, scissor)
        circle(graphics, marker.first, marker.second, 2.5f, Color.WHITE.rgb, matrix, scissor)

        val hx = x + 8f
        val hy = y + 76f
        // Six segments, each spanning one sixth of the hue circle at pure colors; 6 × 20.66 comes
        // to about 124.
        for (index in 0 until 6) {
            val t0 = Color.HSBtoRGB(index / 6f, 1f, 1f) or (0xFF shl 24)
            val t1 = Color.HSBtoRGB((index + 1) / 6f, 1f, 1f) or (0xFF shl 24)
            gradientRectangle(graphics, hx + 20.66f * index, hy, 20.66f, 8f, t0, t1, t0, t1, matrix, scissor)
        }

        val hueTick = hx + 124f * this.hue
        drawRectangle(graphics, hueTick - 1.5f, hy - 1f, 3f, 10f, Color.WHITE.rgb, matrix, scissor)
        drawRectangle(graphics, hueTick - 0.5f, hy, 1f, 8f, Color.BLACK.rgb, matrix, scissor)

        val ax = x + 8f
        val ay = y + 88f
        // Same RGB at alpha 0xFF and at 0, so the strip fades the current color in from
        // transparent.
        val solid = (value.rgb and 0xFFFFFF) or (0xFF shl 24)
        val clear = value.rgb and 0xFFFFFF
        // An opaque backdrop under the gradient, so low alpha shows as the Surface0 color instead
        // of the box background.
        drawRectangle(graphics, ax, ay, 124f, 8f, Catppuccin.Mocha.Surface0.argb, matrix, scissor)
        gradientRectangle(graphics, ax, ay, 124f, 8f, clear, solid, clear, solid, matrix, scissor)
        val alphaTick = ax + 124f * alpha
        drawRectangle(graphics, alphaTick - 1.5f, ay - 1f, 3f, 10f, Color.WHITE.rgb, matrix, scissor)
        drawRectangle(graphics, alphaTick - 0.5f, ay, 1f, 8f, Color.BLACK.rgb, matrix, scissor)
    }

    companion object {
        /**
         * Color(argb, true) keeps each theme color's own alpha channel.
         */
        private val PRESETS = listOf(
            Color(Catppuccin.Mocha.Red.argb, true),
            Color(Catppuccin.Mocha.Green.argb, true),
            Color(Catppuccin.Mocha.Lavender.argb, true),
            Color(Catppuccin.Mocha.Peach.argb, true)
        )

        /**
         * Builds the element and attaches it to parent in one call.
         */
        fun of(parent: IPrimitiveElement<*>, config: ConfigColorPickerElementData): ConfigColorPickerElement {
            return ConfigColorPickerElement(config).apply { attach(parent) }
        }

        /**
         * Only toggle and close change this.
         */
        var active: ConfigColorPickerElement? = null
            private set

        /**
         * Six digits when fully opaque, otherwise eight with alpha last. Example: Color(255, 0, 0,
         * 128) gives "#FF000080".
         */
        private fun hex(color: Color): String {
            return if (color.alpha == 0xFF) "#%02X%02X%02X".format(color.red, color.green, color.blue)
            else "#%02X%02X%02X%02X".format(color.red, color.green, color.blue, color.alpha)
        }

    }
}
