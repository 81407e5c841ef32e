// Stand-in for Cascade's position constraints; each gives a place relative to the parent.
package foo.starred.cascade.constraints.impl.position

import foo.starred.cascade.constraints.base.IPositionConstraint
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.data.PositionAnchor
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

class FixedPositionConstraint(private val x: Float, private val y: Float) : IPositionConstraint {
    override fun x(element: IPrimitiveElement<*>) = x
    override fun y(element: IPrimitiveElement<*>) = y
}

class AlignPositionConstraint(
    private val horizontal: PositionAlignment,
    private val vertical: PositionAlignment,
    private val dx: Float = 0f,
    private val dy: Float = 0f,
) : IPositionConstraint {
    override fun x(element: IPrimitiveElement<*>) = horizontal.place(element.parent?.width ?: 0f, element.width) + dx
    override fun y(element: IPrimitiveElement<*>) = vertical.place(element.parent?.height ?: 0f, element.height) + dy
}

class CenterPositionConstraint : IPositionConstraint by AlignPositionConstraint(PositionAlignment.CENTER, PositionAlignment.CENTER)

/** Places the element against [other], a sibling: BELOW starts at its left edge, under its bottom. */
class AnchorPositionConstraint(
    private val other: () -> IPrimitiveElement<*>,
    val anchor: PositionAnchor,
    private val dx: Float = 0f,
    private val dy: Float = 0f,
) : IPositionConstraint {
    override fun x(element: IPrimitiveElement<*>) = other().let { it.position.x(it) } + dx
    override fun y(element: IPrimitiveElement<*>) = other().let { it.position.y(it) + it.height } + dy
}
