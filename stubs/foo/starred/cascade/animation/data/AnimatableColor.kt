// Stand-in for Cascade's colour animation: moves an element's colour to a target over time.
package foo.starred.cascade.animation.data

import foo.starred.cascade.animation.enums.CascadeAnimations
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

class AnimatableColor private constructor(
    private val from: Int,
    private val to: Int,
    private val seconds: Float,
    private val then: (() -> Unit)?,
) {
    private val start = System.nanoTime()

    /** Called each frame the element renders; when done, drops itself and runs the follow-up. */
    internal fun step(element: IPrimitiveElement<*>) {
        val t = CascadeAnimations.LINEAR.at(start, seconds)
        element.color = mix(from, to, t)
        if (t < 1f) return
        element.colorAnimation = null
        then?.invoke()
    }

    companion object {
        /** A new animation on an element replaces the running one. */
        fun animateColor(element: IPrimitiveElement<*>, color: Int, seconds: Float, then: (() -> Unit)? = null) {
            element.colorAnimation = AnimatableColor(element.color, color, seconds, then)
        }

        @JvmName("animateColorOf")
        fun IPrimitiveElement<*>.animateColor(color: Int, seconds: Float, then: (() -> Unit)? = null) =
            animateColor(this, color, seconds, then)

        /** Blends two ARGB colours channel by channel. */
        fun mix(a: Int, b: Int, t: Float): Int = (0..24 step 8).sumOf { shift ->
            val from = (a ushr shift) and 0xFF
            val to = (b ushr shift) and 0xFF
            (from + ((to - from) * t).toInt()) shl shift
        }
    }
}
