/*
 * Draws an image whose rotation follows an animated angle. The angle starts at -180 degrees when
 * the item is expanded and at -90 degrees otherwise.
 */
package foo.starred.athen.config.ui.pages.module.elements.group

import foo.starred.cascade.animation.data.AnimatableFloat
import foo.starred.cascade.primitives.impl.ImagePrimitive
import net.minecraft.client.gui.GuiGraphicsExtractor

class ExpandIconPrimitive(expanded: Boolean) : ImagePrimitive() {
    init {
        // Starting angle depends on whether the group is expanded
        animation = AnimatableFloat(if (expanded) -180f else -90f)
    }

    override fun render(graphics: GuiGraphicsExtractor) {
        // Copies the animated value into rotation every frame before drawing, and falls back to 0
        // when no animation is set.
        rotation = animation?.value ?: 0f
        super.render(graphics)
    }
}
