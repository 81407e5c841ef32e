// Stand-in for Cascade's easing curves.
package foo.starred.cascade.animation.enums

enum class CascadeAnimations {
    LINEAR, EASE_OUT;

    fun ease(t: Float) = if (this == LINEAR) t else 1f - (1f - t) * (1f - t) * (1f - t)

    /** The eased progress, 0..1, of an animation of [seconds] started at [start] (System.nanoTime). */
    fun at(start: Long, seconds: Float): Float {
        val t = if (seconds <= 0f) 1f else ((System.nanoTime() - start) / 1e9f / seconds).coerceIn(0f, 1f)
        return ease(t)
    }
}
