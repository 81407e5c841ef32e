// Stand-in for Fabric's KeyBindingHelper (host stand-in, see README).
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.client.KeyMapping

object KeyBindingHelper {
    @JvmStatic
    fun registerKeyBinding(mapping: KeyMapping): KeyMapping {
        KeyMapping.registered += mapping
        return mapping
    }
}
