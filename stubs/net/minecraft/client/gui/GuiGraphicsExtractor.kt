// Stand-in for Minecraft's GuiGraphicsExtractor, drawing on a java.awt.Graphics2D (host stand-in, see README).
package net.minecraft.client.gui

import net.minecraft.client.gui.navigation.ScreenRectangle
import org.joml.Matrix3x2fStack
import org.joml.Matrix3x2fc
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.AffineTransform

class GuiGraphicsExtractor(private val g: Graphics2D, private val width: Int, private val height: Int) {
    private val pose = Matrix3x2fStack(16)
    val scissorStack = ScissorStack()

    fun guiWidth() = width
    fun guiHeight() = height
    fun pose(): Matrix3x2fStack = pose

    fun enableScissor(x0: Int, y0: Int, x1: Int, y1: Int) {
        scissorStack.push(ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformAxisAligned(pose))
    }

    fun disableScissor() {
        scissorStack.pop()
    }

    /**
     * Empty here, unlike Minecraft's version, which starts a new render layer so later drawing
     * lands above earlier drawing.
     */
    fun nextStratum() {}

    fun paint(pose: Matrix3x2fc, scissor: ScreenRectangle?, block: (Graphics2D) -> Unit) {
        val c = g.create() as Graphics2D
        c.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        c.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        if (scissor != null) c.clipRect(scissor.x, scissor.y, scissor.width(), scissor.height())
        c.transform(AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()))
        try {
            block(c)
        } finally {
            c.dispose()
        }
    }

    class ScissorStack {
        private val stack = ArrayDeque<ScreenRectangle>()

        fun peek(): ScreenRectangle? = stack.lastOrNull()

        fun push(rect: ScreenRectangle) {
            val top = peek()
            stack.addLast(if (top == null) rect else top.intersection(rect) ?: ScreenRectangle(0, 0, 0, 0))
        }

        fun pop() {
            // Popping an empty stack throws NoSuchElementException here, while Minecraft's stack
            // throws IllegalStateException on underflow.
            stack.removeLast()
        }
    }
}
