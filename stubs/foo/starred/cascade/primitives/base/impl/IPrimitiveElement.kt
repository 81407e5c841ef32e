// Stand-in for Cascade, the maker's UI toolkit: the element tree, its layout, events and drawing order.
package foo.starred.cascade.primitives.base.impl

import foo.starred.cascade.animation.data.AnimatableColor
import foo.starred.cascade.constraints.base.IPositionConstraint
import foo.starred.cascade.constraints.base.ISizeConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.base.CascadeEvent
import foo.starred.cascade.events.impl.FocusEvent
import net.minecraft.client.gui.GuiGraphicsExtractor

/** An element of type [T]; its constraints place and size it relative to its parent. */
abstract class IPrimitiveElement<T> {
    var parent: IPrimitiveElement<*>? = null
        private set
    private val elements = mutableListOf<IPrimitiveElement<*>>()
    private val handlers = mutableMapOf<Class<*>, MutableList<(Any) -> Unit>>()
    internal var colorAnimation: AnimatableColor? = null

    var position: IPositionConstraint = FixedPositionConstraint(0f, 0f)
    var size: ISizeConstraint = FixedSizeConstraint(0f, 0f)
    var color = 0
    var visible = true
    var interact = true
    var unfocus = true
    var hovered = false
        internal set

    @Suppress("UNCHECKED_CAST")
    val self: T get() = this as T
    val children: List<IPrimitiveElement<*>> get() = elements.toList()
    val root: IPrimitiveElement<*> get() = parent?.root ?: this

    val x: Float get() = (parent?.x ?: 0f) + position.x(this)
    val y: Float get() = (parent?.y ?: 0f) + position.y(this)
    val width: Float get() = size.width(this)
    val height: Float get() = size.height(this)

    /** Meaningful on the root: the element that takes keys; a change sends Lose and Gain. */
    var focused: IPrimitiveElement<*>? = null
        set(value) {
            if (field === value) return
            val old = field
            field = value
            old?.fire(FocusEvent.Lose())
            value?.fire(FocusEvent.Gain())
        }

    fun attach(parent: IPrimitiveElement<*>) = parent.adopt(this)

    fun adopt(child: IPrimitiveElement<*>) {
        child.parent?.elements?.remove(child)
        child.parent = this
        elements += child
    }

    open fun detach(): T {
        parent?.elements?.remove(this)
        parent = null
        return self
    }

    /** Runs [block] on this element and everything below it, on a copy of the tree. */
    fun forEach(block: (IPrimitiveElement<*>) -> Unit) {
        block(this)
        children.forEach { it.forEach(block) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : CascadeEvent> on(type: Class<E>, handler: E.() -> Unit) {
        handlers.getOrPut(type) { mutableListOf() } += handler as (Any) -> Unit
    }

    inline fun <reified E : CascadeEvent> on(noinline handler: E.() -> Unit) = on(E::class.java, handler)

    /** Hands [event] to this element's handlers; true when one cancelled it. */
    fun fire(event: CascadeEvent): Boolean {
        handlers[event.javaClass]?.toList()?.forEach { it(event) }
        return event.cancelled
    }

    /** Draws itself, then its visible children. */
    open fun render(graphics: GuiGraphicsExtractor) {
        colorAnimation?.step(this)
        draw(graphics)
        children.forEach { if (it.visible) it.render(graphics) }
    }

    protected open fun draw(graphics: GuiGraphicsExtractor) {}
}
