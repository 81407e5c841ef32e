// Stand-in for Cascade's size constraints.
package foo.starred.cascade.constraints.impl.size

import foo.starred.cascade.animation.enums.CascadeAnimations
import foo.starred.cascade.constraints.base.ISizeConstraint
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

class FixedSizeConstraint(private val width: Float, private val height: Float) : ISizeConstraint {
    override fun width(element: IPrimitiveElement<*>) = width
    override fun height(element: IPrimitiveElement<*>) = height
}

/** Reaches the far edge of the element's children, plus [padding]. */
class FlexibleSizeConstraint(private val padding: Float = 0f) : ISizeConstraint {
    override fun width(element: IPrimitiveElement<*>) =
        (element.children.maxOfOrNull { it.position.x(it) + it.width } ?: 0f) + padding

    override fun height(element: IPrimitiveElement<*>) =
        (element.children.maxOfOrNull { it.position.y(it) + it.height } ?: 0f) + padding
}

class MixedSizeConstraint(private val widthFrom: ISizeConstraint, private val heightFrom: ISizeConstraint) : ISizeConstraint {
    override fun width(element: IPrimitiveElement<*>) = widthFrom.width(element)
    override fun height(element: IPrimitiveElement<*>) = heightFrom.height(element)
}

class AnimatedSizeConstraint(
    private val fromWidth: Float,
    private val fromHeight: Float,
    private val toWidth: Float,
    private val toHeight: Float,
    private val seconds: Float,
    private val easing: CascadeAnimations,
) : ISizeConstraint {
    private val start = System.nanoTime()

    override fun width(element: IPrimitiveElement<*>) = fromWidth + (toWidth - fromWidth) * easing.at(start, seconds)
    override fun height(element: IPrimitiveElement<*>) = fromHeight + (toHeight - fromHeight) * easing.at(start, seconds)

    companion object {
        /** Moves the element's size from what it is now to [width] x [height]. */
        fun IPrimitiveElement<*>.animateSize(width: Float, height: Float, seconds: Float, easing: CascadeAnimations) {
            size = AnimatedSizeConstraint(this.width, this.height, width, height, seconds, easing)
        }
    }
}
