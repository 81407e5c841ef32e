/*
 * Fabric client entry point: it registers a Right Shift key mapping and, at the end of each client
 * tick, sets ConfigUI as the screen when that key was pressed.
 */
package foo.starred.athen

import foo.starred.athen.config.ui.ConfigUI
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.client.KeyMapping
import org.lwjgl.glfw.GLFW

object Athen : ClientModInitializer {
    private val config = KeyMapping("key.athen.config", GLFW.GLFW_KEY_RIGHT_SHIFT, "key.categories.athen")

    override fun onInitializeClient() {
        // The handler below calls consumeClick in a loop, so several presses queued in one tick
        // all end on the same ConfigUI screen.
        KeyBindingHelper.registerKeyBinding(config)

        // Right Shift opens the config screen on the next client tick.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (config.consumeClick()) client.setScreen(ConfigUI)
        }
    }
}
