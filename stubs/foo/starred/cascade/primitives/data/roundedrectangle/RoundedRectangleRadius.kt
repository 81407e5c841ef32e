// Stand-in for Cascade's per-corner radius.
package foo.starred.cascade.primitives.data.roundedrectangle

data class RoundedRectangleRadius(val topLeft: Float, val topRight: Float, val bottomLeft: Float, val bottomRight: Float) {
    companion object {
        fun of(radius: Float) = RoundedRectangleRadius(radius, radius, radius, radius)
        val ZERO = of(0f)
    }
}
