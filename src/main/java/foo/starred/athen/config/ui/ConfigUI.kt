/*
 * Builds one scene tree as object properties. scene holds the window and a tooltip; the window
 * holds the header and the clipped page area, rightFrame; rightFrame holds the scrolled content,
 * right. Pages such as ConfigModules fill right and set headerText. init resizes the scene and
 * calls ConfigModules.open every time the screen opens. Each game input callback is handed to the
 * scene. Each frame first re-clamps the scroll offset and then renders the scene.
 */
package foo.starred.athen.config.ui

import foo.starred.athen.config.ui.pages.module.ConfigModules
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.constraints.impl.size.FlexibleSizeConstraint
import foo.starred.cascade.constraints.impl.size.MixedSizeConstraint
import foo.starred.cascade.events.dispatchChar
import foo.starred.cascade.events.dispatchKey
import foo.starred.cascade.events.dispatchMove
import foo.starred.cascade.events.dispatchPress
import foo.starred.cascade.events.dispatchRelease
import foo.starred.cascade.events.dispatchScroll
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.ContainerPrimitive.Companion.container
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive.Companion.roundedRectangle
import foo.starred.cascade.primitives.impl.TextPrimitive.Companion.text
import foo.starred.snowbird.handlers.parser.parse
import foo.starred.snowbird.utils.literal
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.screens.Screen

/**
 * The config screen: a centred 510-wide window with a header bar over the page area (rightFrame),
 * whose content (right) scrolls with the wheel.
 */
object ConfigUI : Screen("Athen".literal()) {
    /**
     * How many pixels of content are scrolled above the frame's top, from 0 up to right.height
     * minus rightFrame.height.
     */
    private var scroll = 0f

    /**
     * Root of the tree. init sizes it to the whole screen.
     */
    val scene = ContainerPrimitive()

    /**
     * Property initialisers run in order, so this one must follow scene, which it attaches to
     * while the object is built. The same holds for each child after its parent.
     */
    private val window = roundedRectangle {
        position = CenterPositionConstraint()
        size = FixedSizeConstraint(510f, 320f)
        color = Catppuccin.Mocha.Base.argb
        radius = RoundedRectangleRadius.of(8f)
        border = true
        borderColor = Catppuccin.Mocha.Surface0.argb
        borderInset = false
        attach(scene)
    }

    private val header = roundedRectangle {
        position = FixedPositionConstraint(0f, 0f)
        size = FixedSizeConstraint(510f, 28f)
        color = Catppuccin.Mocha.Mantle.argb
        // Only the top corners are rounded, so the bar meets the page area below with a straight
        // edge.
        radius = RoundedRectangleRadius(8f, 8f, 0f, 0f)
        attach(window)
    }

    /**
     * Pages set this text; ConfigModules writes the title here.
     */
    val headerText = text {
        type = CascadeTextPrimitiveRenderer
        textSize = 12f
        color = Catppuccin.Mocha.Text.argb
        position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 12f, 0f)
        attach(header)
    }

    // The page area keeps a fixed size and clips what it holds.
    val rightFrame = object : ContainerPrimitive() {
        // The scissor limits drawing to the frame, so scrolled-out content is cut at its edges.
        // Disabling it after super stops the clip from reaching whatever is drawn later.
        override fun render(graphics: GuiGraphicsExtractor) {
            graphics.enableScissor(x.toInt(), y.toInt(), (x + width).toInt(), (y + height).toInt())
            super.render(graphics)
            graphics.disableScissor()
        }
    }.apply {
        position = FixedPositionConstraint(0f, 28f)
        size = FixedSizeConstraint(510f, 292f)
        attach(window)
        // Each wheel unit moves the content 20 px. A positive amount lowers the offset: 1 at
        // offset 40 gives 20.
        on<MouseEvent.Scroll> {
            cancel()
            scroll(amount.toFloat() * 20f)
        }
    }

    val right = container {
        // The width stays fixed at 510. scroll reads right.height as the length of the content.
        size = MixedSizeConstraint(FixedSizeConstraint(510f, 0f), FlexibleSizeConstraint(0f))
        attach(rightFrame)
    }

    /**
     * Hidden and ignoring input until show is called. It is attached to scene rather than window.
     */
    private val tooltip = roundedRectangle {
        size = FlexibleSizeConstraint(4f)
        color = Catppuccin.Mocha.Crust.argb
        radius = RoundedRectangleRadius.of(4f)
        border = true
        borderColor = Catppuccin.Mocha.Surface1.argb
        visible = false
        interact = false
        attach(scene)
    }

    private val tooltipText = text {
        type = CascadeTextPrimitiveRenderer
        textSize = 8f
        color = Catppuccin.Mocha.Text.argb
        position = FixedPositionConstraint(4f, 4f)
        interact = false
        attach(tooltip)
    }

    /**
     * Parses the markup and places the box 8 px right of and below the given point. Example: the
     * point (100, 50) puts it at (108, 58).
     */
    fun show(text: String, x: Double, y: Double) {
        tooltipText.text = text.parse()
        tooltip.position = FixedPositionConstraint(x.toFloat() + 8f, y.toFloat() + 8f)
        tooltip.visible = true
    }

    /**
     * ConfigModules.open calls this when it rebuilds the feature list, so no tooltip is left over
     * from the page before.
     */
    fun hide() {
        tooltip.visible = false
    }

    // Keeps the content within its height: from its top down to its bottom at the page area's bottom.
    private fun scroll(by: Float) {
        // Example: 400 px of content in the 292 px frame allows at most 108. Scrolling up by 20
        // from offset 0 clamps to 0, and content shorter than 292 pins the offset at 0.
        scroll = (scroll - by).coerceIn(0f, maxOf(0f, right.height - rightFrame.height))
        // Moving right up by the offset is what scrolls it, and rightFrame's scissor hides the
        // part that overflows.
        right.position = FixedPositionConstraint(0f, -scroll)
    }

    override fun init() {
        // Minecraft sets width and height before calling init, so the scene follows the current
        // window size after each resize or reopen.
        scene.size = FixedSizeConstraint(width.toFloat(), height.toFloat())
        // What held the keys when the screen last closed is rebuilt below, so it lets go first.
        scene.focused = null
        // The page is rebuilt on every open. It shows the feature list, or the settings page of
        // ConfigModules.active when one is set.
        ConfigModules.open()
    }

    override fun render(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        // A zero step only re-clamps, so when a page's content gets shorter it never stays
        // scrolled past its end.
        scroll(0f)
        scene.render(graphics)
    }

    /**
     * Each mouse callback passes its event to the scene and returns the scene's Boolean result to
     * the game.
     */
    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int) = scene.dispatchPress(mouseX, mouseY, button)

    override fun mouseReleased(mouseX: Double, mouseY: Double, button: Int) = scene.dispatchRelease(mouseX, mouseY, button)

    override fun mouseMoved(mouseX: Double, mouseY: Double) = scene.dispatchMove(mouseX, mouseY)

    /**
     * Only the vertical amount is passed on; horizontal wheel movement is dropped.
     */
    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double) =
        scene.dispatchScroll(mouseX, mouseY, verticalAmount)

    // Escape closes the screen unless the focused element takes the key.
    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int) =
        scene.dispatchKey(keyCode) || super.keyPressed(keyCode, scanCode, modifiers)

    override fun charTyped(codePoint: Char, modifiers: Int) = scene.dispatchChar(codePoint)
}
