// Stand-in for Snowbird's brighten helpers (the maker's helper library, see README).
package foo.starred.snowbird.utils

fun Int.brighten(factor: Float): Int {
    fun channel(shift: Int) = ((this shr shift and 255) * factor).toInt().coerceIn(0, 255) shl shift
    return (this and -0x1000000) or channel(16) or channel(8) or channel(0)
}

@JvmName("brightenOf")
fun brighten(color: Int, factor: Float): Int = color.brighten(factor)
