/*
 * Startup tests. Values of each stored type survive a save and a fresh load with their types
 * intact. Key codes map to names. Client init registers a Right Shift mapping (344) whose click
 * opens the config screen on the next end-of-tick event.
 */
package foo.starred.athen

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.utils.getKeyName
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.client.KeyMapping
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Color
import java.io.File

class StartTest : Base() {
    @Test
    fun `values of every type come back with their types after a new start`() {
        val values = mapOf(
            "c" to Color(1, 2, 3, 4), "i" to 5, "d" to 2.5, "w" to 3.0,
            "b" to true, "s" to "x", "l" to listOf(2, 0),
        )
        values.forEach(ConfigManager::update)
        assertTrue(File("config/athen.json").exists())
        ConfigManager.load()
        values.forEach { (k, v) -> assertEquals(v, ConfigManager[k], k) }
    }

    @Test
    fun `key names`() {
        assertEquals(
            listOf("None", "Right Mouse", "A", "Enter", "F1", "F12"),
            listOf(-1, 1, 65, 257, 290, 301).map(::getKeyName),
        )
    }

    @Test
    fun `Right Shift opens the config screen on the next tick`() {
        Athen.onInitializeClient()
        val mapping = KeyMapping.registered.single { it.key == 344 }
        mc.setScreen(null)
        val tick = { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc) }
        // A tick before the key is clicked leaves no screen open.
        tick()
        assertNull(mc.screen)
        mapping.click()
        tick()
        assertSame(ConfigUI, mc.screen)
    }
}
