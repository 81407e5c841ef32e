// Stand-in for Fabric's ClientTickEvents and its Event (host stand-in, see README).
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.minecraft.client.Minecraft

object ClientTickEvents {
    @JvmField
    val END_CLIENT_TICK = Event()

    class Event {
        private val listeners = mutableListOf<EndTick>()

        fun register(listener: EndTick) {
            listeners += listener
        }

        fun invoker() = EndTick { client -> listeners.toList().forEach { it.onEndTick(client) } }
    }

    fun interface EndTick {
        fun onEndTick(client: Minecraft)
    }
}
