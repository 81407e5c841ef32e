/*
 * Fixed palette of opaque ARGB colours (alpha FF). toInt narrows each Long literal, so colours
 * above 0x7FFFFFFF become negative Ints with the same bits.
 */
package foo.starred.athen.ui.themes

object Catppuccin {
    enum class Mocha(val argb: Int) {
        Text(0xFFCDD6F4.toInt()),
        Subtext0(0xFFA6ADC8.toInt()),
        Overlay0(0xFF6C7086.toInt()),
        Surface2(0xFF585B70.toInt()),
        Surface1(0xFF45475A.toInt()),
        Surface0(0xFF313244.toInt()),
        Base(0xFF1E1E2E.toInt()),
        Mantle(0xFF181825.toInt()),
        Crust(0xFF11111B.toInt()),
        Lavender(0xFFB4BEFE.toInt()),
        Peach(0xFFFAB387.toInt()),
        Red(0xFFF38BA8.toInt()),
        Green(0xFFA6E3A1.toInt())
    }
}
