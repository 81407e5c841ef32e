/*
 * Provides a keybind picker row for one config entry: a rounded button showing the stored key's
 * name, and a small reset button beside it. Clicking the button starts listening and gives it
 * focus. The next key press, or a second left click, is saved through ConfigManager. Escape or
 * losing focus ends listening without saving, while Backspace, Delete and the reset button save
 * -1. All handlers share the value field and the listening flag, and start and stop switch the
 * label, fill and border between the listening and idle looks.
 */
package foo.starred.athen.config.ui.pages.module.elements.keybind

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigKeybindElementData
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.athen.utils.getKeyName
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment.CENTER
import foo.starred.cascade.constraints.impl.data.PositionAlignment.END
import foo.starred.cascade.constraints.impl.data.PositionAlignment.START
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.FocusEvent
import foo.starred.cascade.events.impl.KeyEvent
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.utils.literal
import org.lwjgl.glfw.GLFW

class ConfigKeybindElement(private val config: ConfigKeybindElementData) : ContainerPrimitive() {

    private var listening = false
    private var value: Int
    private val key: TextPrimitive
    private val main: RoundedRectanglePrimitive

    init {
        val configValue = ConfigManager[config.key]
        // A missing or non-Int stored value falls back to the entry's default, so value is always
        // an Int from the first render.
        this.value = if (configValue is Int) configValue else config.default

        this.key = TextPrimitive().apply {
            this.type = CascadeTextPrimitiveRenderer
            this.text = getKeyName(value).literal()
            this.textSize = 8F
            this.color = Catppuccin.Mocha.Text.argb
            this.position = CenterPositionConstraint()
        }

        this.main = RoundedRectanglePrimitive().apply {
            this.position = AlignPositionConstraint(START, CENTER, 0F, 0F)
            this.size = FixedSizeConstraint(82F, 14F)
            this.radius = RoundedRectangleRadius.of(4F)
            this.color = Catppuccin.Mocha.Surface0.argb
            this.border = true
            this.borderColor = Catppuccin.Mocha.Surface1.argb
            this.borderInset = false
            this.on<MouseEvent.Press> {
                if (this.button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return@on
                this.cancel()
                // A second left click while listening binds the left mouse button's GLFW code
                // itself, then ends listening through update.
                if (this@ConfigKeybindElement.listening) {
                    this@ConfigKeybindElement.update(this.button)
                } else {
                    this@ConfigKeybindElement.start()
                }
            }
            this.on<KeyEvent.Press> {
                // Returning before cancel leaves key presses untouched whenever this button is not
                // listening.
                if (!this@ConfigKeybindElement.listening) return@on
                this.cancel()
                when (this.key) {
                    GLFW.GLFW_KEY_ESCAPE -> this@ConfigKeybindElement.stop()
                    // Clearing stores -1, the same value the reset button writes, rather than the
                    // Backspace or Delete key code.
                    GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE -> this@ConfigKeybindElement.update(-1)
                    else -> this@ConfigKeybindElement.update(this.key)
                }
            }
            // Because start hands main the root focus, clicking elsewhere fires this handler and
            // abandons listening with the old value kept.
            this.on<FocusEvent.Lose> {
                this@ConfigKeybindElement.stop()
            }
            this.on<MouseEvent.Move.Enter> {
                // Hover colours are skipped while listening so they don't overwrite the peach fill
                // set by start; stop restores the correct colour afterwards.
                if (this@ConfigKeybindElement.listening) return@on
                AnimatableColor.animateColor(this@apply, Catppuccin.Mocha.Surface1.argb, 0.15F)
            }
            this.on<MouseEvent.Move.Exit> {
                if (this@ConfigKeybindElement.listening) return@on
                AnimatableColor.animateColor(this@apply, Catppuccin.Mocha.Surface0.argb, 0.15F)
            }
            this.adopt(key)
        }

        // Width 100 holds the 82-wide main button at the start and the 14-wide reset button at the
        // end, leaving a 4-unit gap (100 - 82 - 14). The row sits 8 units in from the parent's
        // end.
        this.position = AlignPositionConstraint(END, CENTER, -8F, 0F)
        this.size = FixedSizeConstraint(100F, 14F)
        this.adopt(main)

        val reset = RoundedRectanglePrimitive().apply {
            this.position = AlignPositionConstraint(END, CENTER, 0F, 0F)
            this.size = FixedSizeConstraint(14F, 14F)
            this.radius = RoundedRectangleRadius.of(4F)
            this.color = Catppuccin.Mocha.Surface0.argb
            this.border = true
            this.borderColor = Catppuccin.Mocha.Surface1.argb
            this.borderInset = false
            this.adopt(TextPrimitive().apply {
                this.type = CascadeTextPrimitiveRenderer
                this.text = "×".literal()
                this.textSize = 8F
                this.color = Catppuccin.Mocha.Subtext0.argb
                this.position = CenterPositionConstraint()
            })
            this.on<MouseEvent.Press> {
                if (this.button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return@on
                this.cancel()
                this@ConfigKeybindElement.update(-1)
            }
            this.on<MouseEvent.Move.Enter> { AnimatableColor.animateColor(this@apply, Catppuccin.Mocha.Surface1.argb, 0.15F) }
            this.on<MouseEvent.Move.Exit> { AnimatableColor.animateColor(this@apply, Catppuccin.Mocha.Surface0.argb, 0.15F) }
        }

        this.adopt(reset)
    }

    private fun start() {
        this.listening = true
        // If there is no root, focus is not set, and FocusEvent.Lose cannot cancel listening.
        root?.focused = main
        key.text = "...".literal()
        key.color = Catppuccin.Mocha.Crust.argb
        AnimatableColor.animateColor(main, Catppuccin.Mocha.Peach.argb, 0.15F)
        main.borderColor = Catppuccin.Mocha.Peach.argb
    }

    private fun stop() {
        listening = false
        // Focus is cleared only if main still holds it, so focus already moved to another element
        // is left alone.
        if (root?.focused == main) root?.focused = null
        key.text = getKeyName(value).literal()
        key.color = Catppuccin.Mocha.Text.argb
        // Hover animations were suppressed while listening, so the fill is chosen from the current
        // hover state instead of always returning to Surface0.
        AnimatableColor.animateColor(main, if (main.hovered) Catppuccin.Mocha.Surface1.argb else Catppuccin.Mocha.Surface0.argb, 0.15F)
        main.borderColor = Catppuccin.Mocha.Surface1.argb
    }

    private fun update(key: Int) {
        // Value is assigned before stop so the label that stop rebuilds shows the new binding
        // rather than the old one.
        this.value = key
        ConfigManager.update(config.key, value)
        stop()
    }

    companion object {
        /**
         * Create and add a [ConfigKeybindElement] to a parent
         *
         * @param parent The parent component
         * @param config The model for the [ConfigKeybindElement]
         */
        fun of(parent: IPrimitiveElement<*>, config: ConfigKeybindElementData): ConfigKeybindElement {
            // Builds the element and attaches it to the parent in one call, returning it so the
            // caller can keep a reference.
            return ConfigKeybindElement(config).also { it.attach(parent) }
        }
    }

}
