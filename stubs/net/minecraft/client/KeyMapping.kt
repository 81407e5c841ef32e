// Stand-in for Minecraft's KeyMapping (host stand-in, see README).
package net.minecraft.client

/**
 * Keeps only a click count, unlike Minecraft's KeyMapping, which also tracks whether the key is
 * held (isDown).
 */
open class KeyMapping(val name: String, var key: Int, val category: String) {
    private var clicks = 0

    fun consumeClick(): Boolean {
        if (clicks == 0) return false
        clicks--
        return true
    }

    internal fun click() {
        clicks++
    }

    companion object {
        internal val registered = mutableListOf<KeyMapping>()
    }
}
