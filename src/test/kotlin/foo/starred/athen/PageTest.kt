/*
 * Tests for the config screen's pages: the feature list, opening and closing a feature, group
 * expansion, hover descriptions, scrolling, row packing, how a group gathers its options, and
 * fallback to defaults for stored values of the wrong type. Positions are checked as offsets from
 * a card or frame, so the expected numbers encode the layout: rows 26 units tall and a second
 * column at x 241.
 */
package foo.starred.athen

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.feature.ConfigFeatureData
import foo.starred.athen.config.data.impl.*
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.config.ui.pages.module.ConfigModules
import foo.starred.athen.config.ui.pages.module.elements.color.ConfigColorPickerElement
import foo.starred.athen.config.ui.pages.module.elements.input.ConfigInputElement
import foo.starred.athen.config.ui.pages.module.elements.keybind.ConfigKeybindElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigMultiSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.slider.ConfigSliderElement
import foo.starred.athen.config.ui.pages.module.elements.toggle.ConfigSwitchElement
import foo.starred.cascade.primitives.impl.TextPrimitive
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Color

class PageTest : Base() {
    /**
     * The label is the key uppercased, so sw("b") shows "B".
     */
    private fun sw(key: String, parent: String? = null, default: Boolean = false, description: String? = null) =
        ConfigSwitchElementData(key, key.uppercase(), default, description, parent)

    @Test
    fun `the list shows the features and a left click opens one`() {
        ConfigManager.register(ConfigFeatureData("Alpha", listOf(sw("a"))))
        ConfigManager.register(ConfigFeatureData("Beta", listOf(sw("b"), sw("c"))))
        mc.setScreen(ConfigUI)
        frame()
        assertEquals("Athen", header())
        assertTrue(shownTexts().containsAll(listOf("Alpha", "Beta")))
        // No switch is built until a feature is opened.
        assertTrue(all<ConfigSwitchElement>().isEmpty())
        named("Beta").parent!!.click()
        assertTrue("Beta" in header())
        assertEquals(2, all<ConfigSwitchElement>().size)
        assertTrue(shownTexts().containsAll(listOf("B", "C")))
    }

    @Test
    fun `the close button goes back to the list on a left click only`() {
        page(sw("a"))
        // The close button is the frame child other than the scrolling content.
        val close = ConfigUI.rightFrame.children.first { it !== ConfigUI.right }
        // A right click leaves the page open.
        close.click(b = 1)
        assertTrue("Test" in header())
        assertEquals(1, all<ConfigSwitchElement>().size)
        close.click()
        assertEquals("Athen", header())
        assertNull(ConfigModules.active)
        assertTrue(all<ConfigSwitchElement>().isEmpty())
        assertTrue("Test" in shownTexts())
    }

    @Test
    fun `a group header expands and collapses its children`() {
        // The information entry takes a row of its own, so the last switch sits on a third row.
        page(ConfigGroupElementData("g", "G"), sw("c", "g"), ConfigInformationElementData("i", "I", parent = "g"), sw("d", "g"))
        val head = named("G").parent!!
        // The second switch on the page; it starts hidden because the group is collapsed.
        val child = one<ConfigSwitchElement>(1)
        assertFalse(child.shown())
        head.click()
        assertEquals(true, ConfigManager["g"])
        // Lets the expand animation finish before visibility and height are checked.
        settle()
        assertTrue(child.shown())
        // 104 is 4 rows of 26: the header, switch c, the information row and switch d. Collapsed,
        // only the 26-unit header remains.
        assertEquals(104f, head.parent!!.height)
        child.click()
        assertEquals(true, ConfigManager["d"])
        head.click()
        assertEquals(false, ConfigManager["g"])
        settle()
        assertFalse(child.shown())
        assertEquals(26f, head.parent!!.height)
    }

    @Test
    fun `the description shows over its option and hides off it`() {
        page(sw("a", description = "Tip text"), sw("b"))
        assertFalse("Tip text" in shownTexts())
        val cell = one<ConfigSwitchElement>().parent!!
        // 20 and 13 units into the first option's cell shows its description; moving to (5, 5)
        // hides it.
        move(cell.x + 20, cell.y + 13)
        assertTrue("Tip text" in shownTexts())
        move(5, 5)
        assertFalse("Tip text" in shownTexts())
    }

    @Test
    fun `the wheel scrolls a tall page within its height`() {
        page(*Array(30) { sw("s$it") })
        val top = ConfigUI.rightFrame.y
        // One notch down moves the content up by 20.
        ConfigUI.mouseScrolled(427.0, 300.0, 0.0, -1.0)
        assertEquals(top - 20f, ConfigUI.right.y)
        // A large scroll is clamped so the content's bottom meets the frame's bottom.
        ConfigUI.mouseScrolled(427.0, 300.0, 0.0, -100.0)
        frame()
        assertEquals(top + ConfigUI.rightFrame.height - ConfigUI.right.height, ConfigUI.right.y)
        assertTrue(ConfigUI.right.y < top - 20f)
        // A large scroll back is clamped at the top.
        ConfigUI.mouseScrolled(427.0, 300.0, 0.0, 100.0)
        assertEquals(top, ConfigUI.right.y)
    }

    @Test
    fun `rows pair options two by two, information alone and an odd option alone last`() {
        page(sw("a"), ConfigInformationElementData("i", "Info"), sw("b"), sw("c"), sw("d"))
        val card = ConfigUI.right.children[0]
        val rows = card.children
        // a sits alone because Info needs its own row. b and c share a row, and the odd d ends up
        // alone.
        assertEquals(listOf(0f, 26f, 52f, 78f), rows.map { it.y - card.y })
        assertEquals(listOf(0f), rows[0].children.map { it.x - card.x })
        assertEquals("Info", (rows[1].children.single() as TextPrimitive).text.getString())
        assertEquals(listOf(0f, 241f), rows[2].children.map { it.x - card.x })
        assertEquals(listOf(0f), rows[3].children.map { it.x - card.x })
        assertEquals(listOf("B", "C"), rows[2].texts())
    }

    @Test
    fun `a group's block is taken from the whole option list`() {
        // c1 comes before the group and c2 after it, yet both join the group's card. That card
        // sits where the group element appears, between A and B.
        page(sw("c1", "g"), sw("a"), ConfigGroupElementData("g", "G"), sw("b"), sw("c2", "g"))
        val cards = ConfigUI.right.children.filter { it.texts().isNotEmpty() }
        assertEquals(listOf(listOf("A"), listOf("G", "C1", "C2"), listOf("B")), cards.map { it.texts() })
    }

    @Test
    fun `wrongly typed stored values fall back to the defaults`() {
        // Strings are stored where other types are expected, and an Int where text is expected.
        listOf("sl", "sw", "kb", "se", "mu", "co").forEach { ConfigManager.update(it, "x") }
        ConfigManager.update("in", 5)
        page(
            ConfigSliderElementData("sl", "Sl", 40.0, 0.0, 100.0), sw("sw", default = true),
            ConfigKeybindElementData("kb", "Kb", 71), ConfigSelectorElementData("se", "Se", listOf("A", "B"), 1),
            ConfigMultiSelectorElementData("mu", "Mu", listOf("A", "B"), listOf(0)),
            ConfigColorPickerElementData("co", "Co", Color(0x112233)), ConfigTextInputElementData("in", "In", "hi"),
        )
        assertEquals(40.0, one<ConfigSliderElement>().value)
        // The keybind falls back to 71, shown as "G". The selector falls back to index 1, shown as
        // "B".
        assertEquals("G", one<ConfigKeybindElement>().texts()[0])
        assertEquals(listOf("B"), one<ConfigSelectorElement>().texts())
        assertEquals(listOf("✔ A"), one<ConfigMultiSelectorElement>().texts())
        assertEquals(listOf("#112233"), one<ConfigColorPickerElement>().texts())
        assertEquals(listOf("hi"), one<ConfigInputElement>().texts())
        // The switch default is true, so one click stores false.
        one<ConfigSwitchElement>().click()
        assertEquals(false, ConfigManager["sw"])
    }
}
