// Stand-in for Cascade's constraint types: a position relative to the parent, and a size.
package foo.starred.cascade.constraints.base

import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

interface IPositionConstraint {
    fun x(element: IPrimitiveElement<*>): Float
    fun y(element: IPrimitiveElement<*>): Float
}

interface ISizeConstraint {
    fun width(element: IPrimitiveElement<*>): Float
    fun height(element: IPrimitiveElement<*>): Float
}
