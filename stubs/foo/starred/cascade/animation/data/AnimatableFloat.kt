// Stand-in for Cascade's animated number.
package foo.starred.cascade.animation.data

import foo.starred.cascade.animation.enums.CascadeAnimations

class AnimatableFloat(start: Float) {
    private var from = start
    private var to = start
    private var started = 0L
    private var seconds = 0f
    private var easing = CascadeAnimations.EASE_OUT

    val value: Float get() = from + (to - from) * easing.at(started, seconds)

    fun animate(target: Float, seconds: Float, easing: CascadeAnimations = CascadeAnimations.EASE_OUT) {
        from = value
        to = target
        started = System.nanoTime()
        this.seconds = seconds
        this.easing = easing
    }
}
