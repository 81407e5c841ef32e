// Stand-in for Minecraft's client, Window and MouseHandler: a plain Swing window (host stand-in, see README).
package net.minecraft.client

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.screens.Screen
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import java.util.concurrent.CountDownLatch
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.Timer

class Window(val guiScaledWidth: Int, val guiScaledHeight: Int)

class MouseHandler {
    var xpos = 0.0
    var ypos = 0.0

    // GUI scale is 1: GUI units are pixels.
    fun getScaledXPos(window: Window): Double = xpos
}

class Minecraft private constructor() {
    val window = Window(854, 480)
    val mouseHandler = MouseHandler()
    var screen: Screen? = null
        private set

    /**
     * Unlike Minecraft, this never calls removed() on the screen it replaces.
     */
    fun setScreen(screen: Screen?) {
        this.screen = screen
        screen?.init(window.guiScaledWidth, window.guiScaledHeight)
    }

    // Builds the window on the Swing thread, then blocks the caller; closing the window exits.
    fun run() {
        SwingUtilities.invokeLater(::open)
        CountDownLatch(1).await()
    }

    private fun open() {
        val panel = object : JPanel() {
            override fun paintComponent(g: Graphics) {
                g.color = Color(24, 24, 30)
                g.fillRect(0, 0, width, height)
                val x = mouseHandler.xpos.toInt()
                val y = mouseHandler.ypos.toInt()
                screen?.render(GuiGraphicsExtractor(g as Graphics2D, window.guiScaledWidth, window.guiScaledHeight), x, y, 0f)
            }
        }
        panel.preferredSize = Dimension(window.guiScaledWidth, window.guiScaledHeight)
        panel.isFocusable = true
        panel.focusTraversalKeysEnabled = false
        val mouse = object : MouseAdapter() {
            fun at(e: MouseEvent): Screen? {
                mouseHandler.xpos = e.x.toDouble()
                mouseHandler.ypos = e.y.toDouble()
                return screen
            }

            fun button(e: MouseEvent) = when (e.button) {
                MouseEvent.BUTTON1 -> 0
                MouseEvent.BUTTON3 -> 1
                MouseEvent.BUTTON2 -> 2
                else -> e.button - 1
            }

            override fun mousePressed(e: MouseEvent) {
                at(e)?.mouseClicked(e.x.toDouble(), e.y.toDouble(), button(e))
            }

            override fun mouseReleased(e: MouseEvent) {
                at(e)?.mouseReleased(e.x.toDouble(), e.y.toDouble(), button(e))
            }

            override fun mouseMoved(e: MouseEvent) {
                at(e)?.mouseMoved(e.x.toDouble(), e.y.toDouble())
            }

            // Drags reach the screen only as moves; Minecraft also calls mouseDragged while a
            // button is held.
            override fun mouseDragged(e: MouseEvent) = mouseMoved(e)

            override fun mouseWheelMoved(e: MouseWheelEvent) {
                // Horizontal scroll is always 0 here; the sign flip makes an upward wheel turn
                // positive, as in GLFW.
                at(e)?.mouseScrolled(e.x.toDouble(), e.y.toDouble(), 0.0, -e.wheelRotation.toDouble())
            }
        }
        panel.addMouseListener(mouse)
        panel.addMouseMotionListener(mouse)
        panel.addMouseWheelListener(mouse)
        panel.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                val code = glfwKey(e)
                val open = screen
                // Scancode and modifiers are always 0 here, unlike the game, which passes the real
                // ones.
                if (open != null) open.keyPressed(code, 0, 0)
                else KeyMapping.registered.filter { it.key == code }.forEach { it.click() }
            }

            override fun keyTyped(e: KeyEvent) {
                val c = e.keyChar
                if (c >= ' ' && c.code != 127) screen?.charTyped(c, 0)
            }
        })
        JFrame("Athen example (stand-in host)").apply {
            defaultCloseOperation = JFrame.EXIT_ON_CLOSE
            isResizable = false
            contentPane.add(panel)
            pack()
            setLocationRelativeTo(null)
            isVisible = true
        }
        panel.requestFocusInWindow()
        Timer(16) { panel.repaint() }.start()
        Timer(50) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this) }.start()
    }

    /**
     * Keys outside this list keep their AWT code, which is the GLFW code for letters, digits and
     * space but not for every key.
     */
    private fun glfwKey(e: KeyEvent): Int {
        val right = e.keyLocation == KeyEvent.KEY_LOCATION_RIGHT
        return when (val k = e.keyCode) {
            KeyEvent.VK_ESCAPE -> 256
            KeyEvent.VK_ENTER -> 257
            KeyEvent.VK_TAB -> 258
            KeyEvent.VK_BACK_SPACE -> 259
            KeyEvent.VK_DELETE -> 261
            KeyEvent.VK_RIGHT -> 262
            KeyEvent.VK_LEFT -> 263
            KeyEvent.VK_DOWN -> 264
            KeyEvent.VK_UP -> 265
            in KeyEvent.VK_F1..KeyEvent.VK_F12 -> 290 + k - KeyEvent.VK_F1
            KeyEvent.VK_SHIFT -> if (right) 344 else 340
            KeyEvent.VK_CONTROL -> if (right) 345 else 341
            KeyEvent.VK_ALT -> if (right) 346 else 342
            else -> k
        }
    }

    companion object {
        private val instance = Minecraft()

        @JvmStatic
        fun getInstance() = instance
    }
}
