/*
 * UI tests that drive each config control with simulated presses, keys and typed characters, then
 * check the value ConfigManager stores and the texts shown. Each test builds a one-feature page
 * with page() and finds controls by type with one or all. They rely on Base to reset stored config
 * before each test. Clicks go through the screen's mouse handlers, so hit testing and event
 * dispatch are exercised along with the controls' own logic.
 */
package foo.starred.athen

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.*
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.config.ui.pages.module.elements.button.ConfigButtonElement
import foo.starred.athen.config.ui.pages.module.elements.color.ConfigColorPickerElement
import foo.starred.athen.config.ui.pages.module.elements.hud.ConfigHUDElement
import foo.starred.athen.config.ui.pages.module.elements.input.ConfigInputElement
import foo.starred.athen.config.ui.pages.module.elements.keybind.ConfigKeybindElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigMultiSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.slider.ConfigSliderElement
import foo.starred.athen.config.ui.pages.module.elements.toggle.ConfigSwitchElement
import foo.starred.athen.hud.HUD
import foo.starred.athen.hud.HUDEditor
import foo.starred.athen.ui.themes.Catppuccin
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Color
import net.minecraft.network.chat.Component

class ControlsTest : Base() {
    /**
     * Colour picker popups are found as direct scene children that are 140 wide; any other child
     * of that width would match too.
     */
    private fun boxes() = ConfigUI.scene.children.filter { it.width == 140f }

    @Test
    fun `the switch toggles and stores on a left click`() {
        page(ConfigSwitchElementData("s", "S"))
        val s = one<ConfigSwitchElement>()
        s.click()
        assertEquals(true, ConfigManager["s"])
        // A right click (b = 1) leaves the stored value as it was.
        s.click(b = 1)
        assertEquals(true, ConfigManager["s"])
        s.click()
        assertEquals(false, ConfigManager["s"])
    }

    @Test
    fun `the slider follows clicks and drags, pins at the edge and rounds decimals`() {
        page(ConfigSliderElementData("s", "S", 50.0, 0.0, 100.0), ConfigSliderElementData("d", "D", 1.5, 0.0, 5.0, true, "s"))
        val (s, d) = all<ConfigSliderElement>()
        // A click 25 units in from the left edge stores 25.0 on this 0..100 slider.
        s.click(25f)
        assertEquals(25.0, ConfigManager["s"])
        // Dragging far past the right edge pins the value at the maximum, 100.
        press(s.x + 10, s.y + 7)
        move(s.x + 300, s.y + 40)
        frame()
        release(s.x + 300, s.y + 40)
        assertEquals(100.0, ConfigManager["s"])
        // A move after the release no longer changes the value.
        move(s.x + 10, s.y + 7)
        frame()
        assertEquals(100.0, ConfigManager["s"])
        // With the range 0..5, this click stores 0.62, rounded to two decimals, and the label
        // reflects it. The private label field is read by reflection.
        d.click(12.345f)
        assertEquals(0.62, ConfigManager["d"])
        val label = ConfigSliderElement::class.java.getDeclaredField("label").apply { isAccessible = true }
        assertEquals("0.62 s", (label.get(d) as Component).getString())
    }

    @Test
    fun `the text input edits, stores and keeps Escape while editing`() {
        page(ConfigTextInputElementData("t", "T", "ab"))
        val input = one<ConfigInputElement>()
        input.click()
        type("xy")
        // 259 (Backspace) removes the typed "y", and each edit is stored at once.
        key(259)
        assertEquals("abx", ConfigManager["t"])
        // 257 (Enter) ends editing, so the following "z" is ignored.
        key(257)
        type("z")
        assertEquals("abx", ConfigManager["t"])
        assertEquals(listOf("abx"), input.texts())
        input.click()
        // The first Escape only ends editing and the screen stays; the second one closes it.
        key(256)
        assertSame(ConfigUI, mc.screen)
        key(256)
        assertNull(mc.screen)
        // Closed while editing, the reopened screen's keys no longer reach the old field.
        mc.setScreen(ConfigUI)
        one<ConfigInputElement>().click()
        mc.setScreen(null)
        mc.setScreen(ConfigUI)
        type("q")
        assertEquals("abx", ConfigManager["t"])
    }

    @Test
    fun `the keybind listens for a key, keeps it on Escape and resets`() {
        page(ConfigKeybindElementData("k", "K", 71))
        // The keybind element has two children: the main button and the reset button.
        val (main, reset) = one<ConfigKeybindElement>().children
        main.click()
        key(65)
        assertEquals(65, ConfigManager["k"])
        assertEquals("A", main.texts()[0])
        main.click()
        // Escape while listening keeps the previous binding, 65, and does not close the screen.
        key(256)
        assertEquals(65, ConfigManager["k"])
        assertSame(ConfigUI, mc.screen)
        main.click()
        // Backspace while listening unbinds (-1).
        key(259)
        assertEquals(-1, ConfigManager["k"])
        // A left click while listening binds left mouse (0).
        main.click()
        main.click()
        assertEquals(0, ConfigManager["k"])
        // Reset stores -1, not the default 71.
        reset.click()
        assertEquals(-1, ConfigManager["k"])
    }

    @Test
    fun `the selector steps by button in the middle and by side at the edges, wrapping`() {
        page(ConfigSelectorElementData("s", "S", listOf("A", "B", "C")))
        val s = one<ConfigSelectorElement>()
        // Trace from index 0: left in the middle goes forward to 1, right in the middle goes back
        // to 0, right again wraps back to 2, near the right edge goes forward whatever the button
        // and wraps to 0, and near the left edge goes back to 2.
        val steps = listOf(50f to 0, 50f to 1, 50f to 1, 95f to 1, 5f to 0)
        assertEquals(listOf(1, 0, 2, 0, 2), steps.map { (dx, b) -> s.click(dx, b = b); ConfigManager["s"] })
        assertEquals(listOf("C"), s.texts())
    }

    @Test
    fun `the multi selector steps with chevrons and toggles the shown option`() {
        page(ConfigMultiSelectorElementData("m", "M", listOf("A", "B", "C"), listOf(0)))
        val m = one<ConfigMultiSelectorElement>()
        // Clicking the middle toggles the shown option, A (selected by default), off.
        m.click()
        assertEquals(emptyList<Int>(), ConfigManager["m"])
        // The left side steps back from A and wraps to C.
        m.click(5f)
        assertEquals(listOf("C"), m.texts())
        // This toggles C on, steps back to B, toggles B on, and a right click in the middle
        // changes nothing. The list comes out as [1, 2], in index order rather than the order the
        // options were toggled.
        m.click()
        m.click(5f)
        m.click()
        m.click(b = 1)
        assertEquals(listOf(1, 2), ConfigManager["m"])
        // A check mark prefixes an option that is selected.
        assertEquals(listOf("✔ B"), m.texts())
        m.click(95f)
        assertEquals(listOf("✔ C"), m.texts())
    }

    @Test
    fun `the colour picker's field, strips and presets set the colour`() {
        page(ConfigColorPickerElementData("c", "C", Color(0x102030)))
        val p = one<ConfigColorPickerElement>()
        // Opens the popup; each at() clicks inside it relative to its top-left corner and reads
        // back the stored Color.
        p.click()
        val box = boxes().single()
        assertTrue(box.visible)
        fun at(dx: Float, dy: Float) = box.click(dx, dy).let { ConfigManager["c"] as Color }
        // One third across a 124-wide span that starts 8 in, at y 80, gives a colour dominated by
        // green.
        at(8f + 124f / 3, 80f).let { assertTrue(it.green > it.red + 10 && it.green > it.blue + 10, "$it") }
        at(9f, 9f).let { assertTrue(listOf(it.red, it.green, it.blue).all { c -> c > 240 }, "$it") }
        // With alpha 0 the hex text gains two alpha digits ("00"); the opaque preset below shows
        // only six.
        assertEquals(0, at(8f, 92f).alpha)
        assertTrue(p.texts()[0].let { it.length == 9 && it.endsWith("00") })
        assertEquals(Color(Catppuccin.Mocha.Red.argb, true), at(15f, 112f))
        assertEquals(listOf("#F38BA8"), p.texts())
    }

    @Test
    fun `one colour picker is open at a time and collapsing its group closes it`() {
        // The group is stored as expanded, so c3 is visible and can be clicked.
        ConfigManager.update("g", true)
        page(
            ConfigColorPickerElementData("c1", "C1", Color.RED), ConfigColorPickerElementData("c2", "C2", Color.RED),
            ConfigGroupElementData("g", "G"), ConfigColorPickerElementData("c3", "C3", Color.RED, parent = "g"),
        )
        val (c1, c2, c3) = all<ConfigColorPickerElement>()
        c1.click()
        // The popup is attached to the scene root, not inside the page.
        assertSame(ConfigUI.scene, boxes().single().parent)
        c2.click()
        // Clicking another picker moves the single popup to it, right-aligned with that picker's
        // right edge.
        assertEquals(c2.x + c2.width - 140f, boxes().single().x)
        // Clicking the same picker again closes it.
        c2.click()
        assertTrue(boxes().isEmpty())
        c3.click()
        assertEquals(1, boxes().size)
        // Collapsing the group closes the popup opened from it and clears active.
        named("G").parent!!.click()
        assertTrue(boxes().isEmpty())
        assertNull(ConfigColorPickerElement.active)
    }

    @Test
    fun `the button runs its action on a left click`() {
        var runs = 0
        page(ConfigButtonElementData("b", "B", { runs++ }))
        // A right click does not run the action.
        one<ConfigButtonElement>().click(b = 1)
        assertEquals(0, runs)
        one<ConfigButtonElement>().click()
        assertEquals(1, runs)
    }

    @Test
    fun `the HUD option enables the HUD and its editor moves it`() {
        val hud = HUD("H", 20f, 30f, 90f, 20f)
        page(ConfigHudElementData("h", "H", hud))
        one<ConfigSwitchElement>().click()
        assertTrue(hud.enabled)
        assertEquals(true, ConfigManager["h"])
        // The first child of the HUD option opens the editor.
        one<ConfigHUDElement>().children[0].click()
        assertSame(HUDEditor, mc.screen)
        frame()
        // The HUD box spans (20, 30) to (110, 50). Pressing at (30, 40) and moving to (80, 90)
        // shifts it by (50, 50), to (70, 80).
        press(30, 40)
        move(80, 90)
        release(80, 90)
        move(200, 200)
        assertEquals(70f to 80f, hud.x to hud.y)
        // Escape goes through onClose back to the config screen.
        key(256)
        assertSame(ConfigUI, mc.screen)
    }
}
