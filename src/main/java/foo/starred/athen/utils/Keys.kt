/*
 * Maps a bind code to a display name. 3 gives "Mouse 4", 65 gives "A", and 290..301 give F1..F12.
 * Any code not listed, such as 300 is not, but 999 is, gives "Key 999".
 */
package foo.starred.athen.utils

// -1 is unbound, 0..7 are mouse buttons, the rest GLFW key codes.
fun getKeyName(code: Int): String = when (code) {
    -1 -> "None"
    0 -> "Left Mouse"
    1 -> "Right Mouse"
    2 -> "Middle Mouse"
    in 3..7 -> "Mouse ${code + 1}"
    32 -> "Space"
    in 48..57, in 65..90 -> code.toChar().toString()
    256 -> "Escape"
    257 -> "Enter"
    258 -> "Tab"
    259 -> "Backspace"
    261 -> "Delete"
    262 -> "Right"
    263 -> "Left"
    264 -> "Down"
    265 -> "Up"
    in 290..301 -> "F${code - 289}"
    340 -> "Left Shift"
    341 -> "Left Control"
    342 -> "Left Alt"
    344 -> "Right Shift"
    345 -> "Right Control"
    346 -> "Right Alt"
    else -> "Key $code"
}
