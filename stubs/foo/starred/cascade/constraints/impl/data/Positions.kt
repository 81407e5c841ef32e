// Stand-in for Cascade's alignment and anchor kinds.
package foo.starred.cascade.constraints.impl.data

enum class PositionAlignment {
    START, CENTER, END;

    fun place(outer: Float, inner: Float) = when (this) {
        START -> 0f
        CENTER -> (outer - inner) / 2f
        END -> outer - inner
    }
}

enum class PositionAnchor { BELOW }
