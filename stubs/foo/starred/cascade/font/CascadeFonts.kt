// Stand-in for Cascade's fonts: "arial" is the AWT sans font, measured and drawn through Java2D.
package foo.starred.cascade.font

import java.awt.Color
import java.awt.Font
import java.awt.font.FontRenderContext
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import org.joml.Matrix3x2f

object CascadeFonts {
    val arial = CascadeFont(Font(Font.SANS_SERIF, Font.PLAIN, 100))
}

/** Sizes are in GUI units; [regular] gives the metrics per unit of size. */
class CascadeFont(private val font: Font) {
    class Metrics(val height: Float, val ascent: Float)

    private val context = FontRenderContext(null, true, true)
    val regular = font.getLineMetrics("Ag", context).let { Metrics(it.height / 100f, it.ascent / 100f) }

    fun width(text: Component, size: Float) = width(text.getString(), size)

    private fun width(text: String, size: Float) = font.getStringBounds(text, context).width.toFloat() * size / 100f

    /** Cuts [text] so that it and [ellipsis] fit in [maxWidth]; text that fits stays whole. */
    fun truncate(text: String, size: Float, maxWidth: Float, ellipsis: String): String {
        if (width(text, size) <= maxWidth) return text
        var end = text.length
        while (end > 0 && width(text.substring(0, end) + ellipsis, size) > maxWidth) end--
        return text.substring(0, end) + ellipsis
    }

    /** Draws [text] with its top at [y]; a shadow, when asked for, is the colour at a quarter, one step down-right. */
    fun extract(
        graphics: GuiGraphicsExtractor, text: Component, x: Float, y: Float, color: Int, shadowColor: Boolean, fontSize: Float,
    ) = graphics.paint(Matrix3x2f(graphics.pose()), graphics.scissorStack.peek()) { g ->
        g.font = font.deriveFont(fontSize)
        val baseline = y + regular.ascent * fontSize
        if (shadowColor) {
            g.color = Color(((color and 0xFCFCFC) ushr 2) or (color and 0xFF000000.toInt()), true)
            g.drawString(text.getString(), x + fontSize / 10f, baseline + fontSize / 10f)
        }
        g.color = Color(color, true)
        g.drawString(text.getString(), x, baseline)
    }
}
