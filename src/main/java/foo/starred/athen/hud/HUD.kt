/*
 * Holds a named HUD's movable position, fixed size and enabled flag.
 */
package foo.starred.athen.hud

class HUD(val name: String, var x: Float, var y: Float, val width: Float, val height: Float) {
    var enabled = false
}
