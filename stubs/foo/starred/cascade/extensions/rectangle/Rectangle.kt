// Stand-in for Cascade's rectangle drawing helpers, on Java2D through the host's graphics.
package foo.starred.cascade.extensions.rectangle

import foo.starred.cascade.animation.data.AnimatableColor
import java.awt.Color
import java.awt.geom.Rectangle2D
import java.awt.image.BufferedImage
import kotlin.math.ceil
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.navigation.ScreenRectangle
import org.joml.Matrix3x2f

fun drawRectangle(
    graphics: GuiGraphicsExtractor, x: Float, y: Float, width: Float, height: Float, color: Int,
    pose: Matrix3x2f, scissor: ScreenRectangle?,
) = graphics.paint(pose, scissor) { g ->
    g.color = Color(color, true)
    g.fill(Rectangle2D.Float(x, y, width, height))
}

/** Blends the four corner colours (top-left, top-right, bottom-left, bottom-right) across the rectangle. */
fun gradientRectangle(
    graphics: GuiGraphicsExtractor, x: Float, y: Float, width: Float, height: Float,
    topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int, pose: Matrix3x2f, scissor: ScreenRectangle?,
) {
    val w = maxOf(1, ceil(width).toInt())
    val h = maxOf(1, ceil(height).toInt())
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
    for (px in 0 until w) {
        val u = (px + 0.5f) / w
        val top = AnimatableColor.mix(topLeft, topRight, u)
        val bottom = AnimatableColor.mix(bottomLeft, bottomRight, u)
        for (py in 0 until h) image.setRGB(px, py, AnimatableColor.mix(top, bottom, (py + 0.5f) / h))
    }
    graphics.paint(pose, scissor) { g ->
        g.translate(x.toDouble(), y.toDouble())
        g.scale(width.toDouble() / w, height.toDouble() / h)
        g.drawImage(image, 0, 0, null)
    }
}
