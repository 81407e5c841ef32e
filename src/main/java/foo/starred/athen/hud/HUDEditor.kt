/*
 * Full-screen editor whose scene is rebuilt on each init: a hint line at the top, plus one
 * translucent bordered box for each enabled HUD found among all features' HUD options. Each box is
 * placed at the HUD's x,y and sized to its width,height. The screen's mouse callbacks are
 * forwarded into the scene. There, a left press on a box records the grab offset and takes scene
 * focus, moves while that box is focused write new coordinates straight into the HUD object, and a
 * left release drops focus. Escape returns to the config screen.
 */
package foo.starred.athen.hud

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigHudElementData
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.ui.themes.Catppuccin.Mocha
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.dispatchMove
import foo.starred.cascade.events.dispatchPress
import foo.starred.cascade.events.dispatchRelease
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive.Companion.roundedRectangle
import foo.starred.cascade.primitives.impl.TextPrimitive.Companion.text
import foo.starred.snowbird.utils.literal
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.screens.Screen

// Shows the enabled HUDs as boxes that can be dragged to a new place.
object HUDEditor : Screen("HUD Editor".literal()) {
    /**
     * A single container reused for every opening, which is why init empties it first.
     */
    private val scene = ContainerPrimitive()

    /**
     * setScreen makes the host run init, which rebuilds the boxes from the current HUD state.
     */
    fun open() = Minecraft.getInstance().setScreen(this)

    override fun init() {
        // Clears a drag left unfinished when the screen last closed, so it cannot continue in the
        // new scene.
        scene.focused = null
        // Removes the hint and boxes from an earlier init so that reopening or resizing does not
        // stack duplicates.
        scene.children.forEach { it.detach() }
        // Uses the screen's width and height, which the host sets before calling init.
        scene.size = FixedSizeConstraint(width.toFloat(), height.toFloat())
        scene.adopt(text {
            type = CascadeTextPrimitiveRenderer
            text = "Drag a HUD to move it, Escape to go back".literal()
            textSize = 8f
            color = Mocha.Subtext0.argb
            position = AlignPositionConstraint(PositionAlignment.CENTER, PositionAlignment.START, 0f, 6f)
            interact = false
        })
        // distinct gives a HUD shared by several options only one box. HUDs that are not enabled
        // get no box.
        ConfigManager.features.flatMap { it.options }.filterIsInstance<ConfigHudElementData>()
            .map { it.hud }.distinct().filter { it.enabled }.forEach(::box)
    }

    private fun box(hud: HUD) {
        // The offset from the HUD's top-left corner to the grab point, kept separately for each
        // box.
        var dx = 0f
        var dy = 0f
        val box = roundedRectangle {
            position = FixedPositionConstraint(hud.x, hud.y)
            size = FixedSizeConstraint(hud.width, hud.height)
            // Keeps Surface0's RGB and replaces its alpha with 0x80, so the box is about half
            // transparent.
            color = (Mocha.Surface0.argb and 0xFFFFFF) or (0x80 shl 24)
            radius = RoundedRectangleRadius.of(4f)
            border = true
            borderColor = Mocha.Lavender.argb
            borderInset = false
            attach(scene)
        }
        box.adopt(text {
            type = CascadeTextPrimitiveRenderer
            text = hud.name.literal()
            textSize = 8f
            color = Mocha.Text.argb
            position = CenterPositionConstraint()
            interact = false
        })

        // Focus marks the drag, as the slider does.
        box.on<MouseEvent.Press> {
            if (button != 0) return@on
            cancel()
            // Example: a HUD at (20, 30) pressed at (30, 40) gives dx = dy = 10. A move to (80,
            // 90) then puts the HUD at (70, 80).
            dx = x.toFloat() - hud.x
            dy = y.toFloat() - hud.y
            scene.focused = box
        }
        // Moves are seen even off the box, but only the box holding focus acts on them. Once
        // released, a move to (200, 200) leaves the HUD at (70, 80).
        box.on<MouseEvent.Move.Any> {
            if (scene.focused != box) return@on
            cancel()
            hud.x = x.toFloat() - dx
            hud.y = y.toFloat() - dy
            box.position = FixedPositionConstraint(hud.x, hud.y)
        }
        box.on<MouseEvent.Release> {
            // Releases of other buttons, or while another box holds focus, do not end the drag.
            if (button != 0 || scene.focused != box) return@on
            cancel()
            scene.focused = null
        }
    }

    /**
     * The mouse position and partial tick are not used; the scene draws itself from its own state.
     */
    override fun render(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) = scene.render(graphics)

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int) = scene.dispatchPress(mouseX, mouseY, button)

    override fun mouseReleased(mouseX: Double, mouseY: Double, button: Int) = scene.dispatchRelease(mouseX, mouseY, button)

    override fun mouseMoved(mouseX: Double, mouseY: Double) = scene.dispatchMove(mouseX, mouseY)

    // Escape (the host's default) lands here: back to the config screen.
    override fun onClose() = Minecraft.getInstance().setScreen(ConfigUI)
}
