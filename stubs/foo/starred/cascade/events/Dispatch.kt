// Stand-in for Cascade's input handling: hands a screen's input to an element tree through its root.
package foo.starred.cascade.events

import foo.starred.cascade.events.base.CascadeEvent
import foo.starred.cascade.events.impl.KeyEvent
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

private fun IPrimitiveElement<*>.within(x: Double, y: Double) =
    visible && x >= this.x && y >= this.y && x < this.x + width && y < this.y + height

/** Hit: visible and inside the element and all its ancestors. */
private fun IPrimitiveElement<*>.hit(x: Double, y: Double): Boolean = within(x, y) && (parent?.hit(x, y) ?: true)

/** The top-most element under the point that takes input. */
private fun IPrimitiveElement<*>.target(x: Double, y: Double): IPrimitiveElement<*>? {
    if (!within(x, y)) return null
    children.asReversed().forEach { child -> child.target(x, y)?.let { return it } }
    return if (interact) this else null
}

/** Hands [event] to this element, then up its ancestors until one cancels it. */
private fun IPrimitiveElement<*>.bubble(event: CascadeEvent): Boolean {
    var element: IPrimitiveElement<*>? = this
    while (element != null && !element.fire(event)) element = element.parent
    return event.cancelled
}

fun IPrimitiveElement<*>.dispatchPress(x: Double, y: Double, button: Int): Boolean {
    val target = target(x, y) ?: return false
    val focused = focused
    // A press off the focused element clears the focus first, unless the pressed element keeps it.
    if (focused != null && target.unfocus && generateSequence(target) { it.parent }.none { it === focused }) {
        this.focused = null
    }
    return target.bubble(MouseEvent.Press(x, y, button))
}

fun IPrimitiveElement<*>.dispatchRelease(x: Double, y: Double, button: Int): Boolean {
    val event = MouseEvent.Release(x, y, button)
    if (focused?.fire(event) == true) return true
    return target(x, y)?.bubble(event) ?: false
}

fun IPrimitiveElement<*>.dispatchMove(x: Double, y: Double) {
    val all = mutableListOf<IPrimitiveElement<*>>()
    forEach { all += it }
    for (element in all) {
        val hovered = element.hit(x, y)
        if (hovered == element.hovered) continue
        element.hovered = hovered
        element.fire(if (hovered) MouseEvent.Move.Enter(x, y) else MouseEvent.Move.Exit(x, y))
    }
    // Every visible element hears the move, top-most first, until one cancels it.
    val event = MouseEvent.Move.Any(x, y)
    for (element in all.asReversed()) {
        if (generateSequence(element) { it.parent }.all { it.visible } && element.fire(event)) break
    }
}

fun IPrimitiveElement<*>.dispatchScroll(x: Double, y: Double, amount: Double) =
    target(x, y)?.bubble(MouseEvent.Scroll(x, y, amount)) ?: false

fun IPrimitiveElement<*>.dispatchKey(key: Int) = focused?.fire(KeyEvent.Press(key)) ?: false

fun IPrimitiveElement<*>.dispatchChar(char: Char) = focused?.fire(KeyEvent.Type(char)) ?: false
