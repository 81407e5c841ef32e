/*
 * A 100×14 text field at the right end of its row that edits one String option. A click gives it
 * the root's focus. The focus handlers switch editing on and off; while editing, typed characters
 * are appended and Backspace drops the last one. Every change goes through store, which saves the
 * whole string to ConfigManager and redraws the shortened label.
 */
package foo.starred.athen.config.ui.pages.module.elements.input

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigTextInputElementData
import foo.starred.athen.ui.themes.Catppuccin.Mocha
import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.FocusEvent
import foo.starred.cascade.events.impl.KeyEvent
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.font.CascadeFonts
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.utils.literal
import org.lwjgl.glfw.GLFW

// 100x14 text field; editing while focused, each change stored.
class ConfigInputElement(private val config: ConfigTextInputElementData) : RoundedRectanglePrimitive() {
    /**
     * A stored value that is not a String falls back to the entry's default.
     */
    private var value = ConfigManager[config.key] as? String ?: config.default
    /**
     * Set only by the focus handlers, and both key handlers ignore input while it is false.
     */
    private var editing = false
    private val text = TextPrimitive.text {
        type = CascadeTextPrimitiveRenderer
        textSize = 8f
        color = Mocha.Text.argb
        position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 4f, 0f)
        interact = false
    }

    init {
        position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -8f, 0f)
        size = FixedSizeConstraint(100f, 14f)
        radius = RoundedRectangleRadius.of(4f)
        color = Mocha.Surface0.argb
        border = true
        borderColor = Mocha.Surface1.argb
        borderInset = false
        adopt(text)
        updateLabel()

        on<MouseEvent.Press> {
            if (button != 0) return@on
            cancel()
            // Editing starts in the focus handlers below, not here.
            root.focused = self
        }

        on<FocusEvent.Gain> {
            editing = true
            borderColor = Mocha.Lavender.argb
            updateLabel()
        }

        on<FocusEvent.Lose> {
            editing = false
            borderColor = Mocha.Surface1.argb
            updateLabel()
        }

        on<KeyEvent.Type> {
            if (!editing) return@on
            cancel()
            store(value + char)
        }

        on<KeyEvent.Press> {
            if (!editing) return@on
            when (key) {
                // Backspace on an empty value stores the empty string again, since dropLast(1) of
                // "" is "".
                GLFW.GLFW_KEY_BACKSPACE -> store(value.dropLast(1))
                // Enter and Escape both end editing by clearing the root's focus.
                GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_ESCAPE -> root.focused = null
                else -> return@on
            }
            // Only Backspace, Enter and Escape are cancelled; every other key returns above
            // without it.
            cancel()
        }

        on<MouseEvent.Move.Enter> {
            AnimatableColor.animateColor(this@ConfigInputElement, Mocha.Surface1.argb, 0.15f)
        }

        on<MouseEvent.Move.Exit> {
            AnimatableColor.animateColor(this@ConfigInputElement, Mocha.Surface0.argb, 0.15f)
        }
    }

    /**
     * Every keystroke rewrites the config file, because ConfigManager.update saves the whole map.
     */
    private fun store(value: String) {
        this.value = value
        ConfigManager.update(config.key, value)
        updateLabel()
    }

    // The cursor "_" is kept inside the 92 px.
    private fun updateLabel() {
        val cursor = if (editing) "_" else ""
        // 92 is the 100 px field less 4 px on each side. Example: with a cursor 5 px wide, the
        // value gets 87 px and is shortened with an ellipsis, then the cursor is added after it.
        val room = 92f - CascadeFonts.arial.width(cursor.literal(), 8f)
        text.text = (CascadeFonts.arial.truncate(value, 8f, room, "…") + cursor).literal()
    }

    companion object {
        fun of(parent: IPrimitiveElement<*>, config: ConfigTextInputElementData): ConfigInputElement {
            // of attaches the new field to parent; the constructor alone leaves it detached.
            return ConfigInputElement(config).also { it.attach(parent) }
        }
    }
}
