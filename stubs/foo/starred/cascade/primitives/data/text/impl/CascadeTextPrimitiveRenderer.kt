// Stand-in for Cascade's text renderer type: draws a text primitive with the sans font.
package foo.starred.cascade.primitives.data.text.impl

import foo.starred.cascade.font.CascadeFonts
import foo.starred.cascade.primitives.impl.TextPrimitive
import net.minecraft.client.gui.GuiGraphicsExtractor

object CascadeTextPrimitiveRenderer {
    fun render(graphics: GuiGraphicsExtractor, text: TextPrimitive) =
        CascadeFonts.arial.extract(graphics, text.text, text.x, text.y, text.color, false, text.textSize)
}
