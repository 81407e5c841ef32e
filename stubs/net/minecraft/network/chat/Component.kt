// Stand-in for Minecraft's chat Component and MutableComponent (host stand-in, see README).
package net.minecraft.network.chat

interface Component {
    fun getString(): String

    companion object {
        fun literal(text: String): MutableComponent = MutableComponent(text)
    }
}

class MutableComponent(private val text: String) : Component {
    override fun getString() = text
    override fun toString() = text
}
