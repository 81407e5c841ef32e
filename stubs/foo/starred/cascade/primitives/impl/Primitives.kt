// Stand-in for Cascade's primitives: container, rectangle, rounded rectangle, text and image.
package foo.starred.cascade.primitives.impl

import foo.starred.cascade.animation.data.AnimatableFloat
import foo.starred.cascade.constraints.base.ISizeConstraint
import foo.starred.cascade.extensions.rectangle.drawRectangle
import foo.starred.cascade.font.CascadeFonts
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.states.RoundedRectangleRenderState
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import org.joml.Matrix3x2f

open class ContainerPrimitive : IPrimitiveElement<ContainerPrimitive>() {
    companion object {
        fun container(block: ContainerPrimitive.() -> Unit) = ContainerPrimitive().apply(block)
    }
}

open class RectanglePrimitive : IPrimitiveElement<RectanglePrimitive>() {
    override fun draw(graphics: GuiGraphicsExtractor) =
        drawRectangle(graphics, x, y, width, height, color, Matrix3x2f(graphics.pose()), graphics.scissorStack.peek())

    companion object {
        fun rectangle(block: RectanglePrimitive.() -> Unit) = RectanglePrimitive().apply(block)
    }
}

open class RoundedRectanglePrimitive : IPrimitiveElement<RoundedRectanglePrimitive>() {
    var radius = RoundedRectangleRadius.ZERO
    var border = false
    var borderColor = 0
    /** Whether the 1-unit border lies inside the bounds or just outside them. */
    var borderInset = true

    override fun draw(graphics: GuiGraphicsExtractor) = RoundedRectangleRenderState.extract(
        graphics, x, y, width, height, color, radius, 0f, 1f, Matrix3x2f(graphics.pose()), graphics.scissorStack.peek(),
        if (border) borderColor else 0, borderInset,
    )

    companion object {
        fun roundedRectangle(block: RoundedRectanglePrimitive.() -> Unit) = RoundedRectanglePrimitive().apply(block)
    }
}

/** Sized by its text. */
open class TextPrimitive : IPrimitiveElement<TextPrimitive>() {
    var type = CascadeTextPrimitiveRenderer
    var text: Component = Component.literal("")
    var textSize = 10f

    init {
        size = object : ISizeConstraint {
            override fun width(element: IPrimitiveElement<*>) = CascadeFonts.arial.width(text, textSize)
            override fun height(element: IPrimitiveElement<*>) = CascadeFonts.arial.regular.height * textSize
        }
    }

    override fun draw(graphics: GuiGraphicsExtractor) = type.render(graphics, this)

    companion object {
        fun text(block: TextPrimitive.() -> Unit) = TextPrimitive().apply(block)
    }
}

/** An image tinted by [color] and turned by [rotation] degrees about its centre. */
open class ImagePrimitive : IPrimitiveElement<ImagePrimitive>() {
    var location: Identifier? = null
    var rotation = 0f
    var animation: AnimatableFloat? = null

    init {
        color = -1
    }

    override fun draw(graphics: GuiGraphicsExtractor) {
        val image = location?.let { tinted(it, color) } ?: return
        graphics.paint(Matrix3x2f(graphics.pose()), graphics.scissorStack.peek()) { g ->
            g.rotate(Math.toRadians(rotation.toDouble()), (x + width / 2f).toDouble(), (y + height / 2f).toDouble())
            g.translate(x.toDouble(), y.toDouble())
            g.scale(width.toDouble() / image.width, height.toDouble() / image.height)
            g.drawImage(image, 0, 0, null)
        }
    }

    companion object {
        private val images = mutableMapOf<Pair<String, Int>, BufferedImage?>()

        fun image(block: ImagePrimitive.() -> Unit) = ImagePrimitive().apply(block)

        private fun tinted(location: Identifier, color: Int) = images.getOrPut("$location" to color) {
            val source = ImagePrimitive::class.java.getResourceAsStream("/assets/${location.namespace}/${location.path}")
                ?.use(ImageIO::read) ?: return@getOrPut null
            BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_ARGB).also { image ->
                for (px in 0 until source.width) for (py in 0 until source.height) {
                    val pixel = source.getRGB(px, py)
                    image.setRGB(px, py, (0..24 step 8).sumOf { shift ->
                        (((pixel ushr shift) and 0xFF) * ((color ushr shift) and 0xFF) / 255) shl shift
                    })
                }
            }
        }
    }
}
