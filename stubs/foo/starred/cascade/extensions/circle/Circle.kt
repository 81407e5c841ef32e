// Stand-in for Cascade's circle drawing helper, on Java2D through the host's graphics.
package foo.starred.cascade.extensions.circle

import java.awt.Color
import java.awt.geom.Ellipse2D
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.navigation.ScreenRectangle
import org.joml.Matrix3x2f

fun circle(
    graphics: GuiGraphicsExtractor, x: Float, y: Float, radius: Float, color: Int,
    pose: Matrix3x2f, scissor: ScreenRectangle?,
) = graphics.paint(pose, scissor) { g ->
    g.color = Color(color, true)
    g.fill(Ellipse2D.Float(x - radius, y - radius, radius * 2f, radius * 2f))
}
