// Stand-in for Cascade's mouse, key and focus events.
package foo.starred.cascade.events.impl

import foo.starred.cascade.events.base.CascadeEvent

sealed class MouseEvent(val x: Double, val y: Double) : CascadeEvent() {
    class Press(x: Double, y: Double, val button: Int) : MouseEvent(x, y)
    class Release(x: Double, y: Double, val button: Int) : MouseEvent(x, y)
    class Scroll(x: Double, y: Double, val amount: Double) : MouseEvent(x, y)

    sealed class Move(x: Double, y: Double) : MouseEvent(x, y) {
        class Any(x: Double, y: Double) : Move(x, y)
        class Enter(x: Double, y: Double) : Move(x, y)
        class Exit(x: Double, y: Double) : Move(x, y)
    }
}

sealed class KeyEvent : CascadeEvent() {
    class Press(val key: Int) : KeyEvent()
    class Type(val char: Char) : KeyEvent()
}

sealed class FocusEvent : CascadeEvent() {
    class Gain : FocusEvent()
    class Lose : FocusEvent()
}
