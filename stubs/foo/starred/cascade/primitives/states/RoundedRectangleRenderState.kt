// Stand-in for Cascade's rounded rectangle drawing, on Java2D through the host's graphics.
package foo.starred.cascade.primitives.states

import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import java.awt.BasicStroke
import java.awt.Color
import java.awt.geom.Path2D
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.navigation.ScreenRectangle
import org.joml.Matrix3x2f

object RoundedRectangleRenderState {
    /** Rotation and scale are not used by this stand-in. */
    fun extract(
        graphics: GuiGraphicsExtractor,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        color: Int,
        radius: RoundedRectangleRadius,
        rotation: Float,
        scale: Float,
        pose: Matrix3x2f,
        scissor: ScreenRectangle?,
        borderColor: Int = 0,
        borderInset: Boolean = false,
    ) = graphics.paint(pose, scissor) { g ->
        g.color = Color(color, true)
        g.fill(shape(x, y, width, height, radius))
        if (borderColor ushr 24 == 0) return@paint
        val inset = if (borderInset) 0.5f else -0.5f
        g.stroke = BasicStroke(1f)
        g.color = Color(borderColor, true)
        g.draw(shape(x + inset, y + inset, width - 2 * inset, height - 2 * inset, radius))
    }

    private fun shape(x: Float, y: Float, w: Float, h: Float, radius: RoundedRectangleRadius) = Path2D.Float().apply {
        val most = maxOf(0f, minOf(w, h) / 2f)
        val tl = radius.topLeft.coerceIn(0f, most)
        val tr = radius.topRight.coerceIn(0f, most)
        val bl = radius.bottomLeft.coerceIn(0f, most)
        val br = radius.bottomRight.coerceIn(0f, most)
        moveTo(x + tl, y)
        lineTo(x + w - tr, y)
        quadTo(x + w, y, x + w, y + tr)
        lineTo(x + w, y + h - br)
        quadTo(x + w, y + h, x + w - br, y + h)
        lineTo(x + bl, y + h)
        quadTo(x, y + h, x, y + h - bl)
        lineTo(x, y + tl)
        quadTo(x, y, x + tl, y)
        closePath()
    }
}
