// The game's part: registers one feature with an option of every kind, starts the mod and runs the host's window.
package foo.starred.athen.example

import foo.starred.athen.Athen
import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.feature.ConfigFeatureData
import foo.starred.athen.config.data.impl.ConfigButtonElementData
import foo.starred.athen.config.data.impl.ConfigColorPickerElementData
import foo.starred.athen.config.data.impl.ConfigGroupElementData
import foo.starred.athen.config.data.impl.ConfigHudElementData
import foo.starred.athen.config.data.impl.ConfigInformationElementData
import foo.starred.athen.config.data.impl.ConfigKeybindElementData
import foo.starred.athen.config.data.impl.ConfigMultiSelectorElementData
import foo.starred.athen.config.data.impl.ConfigSelectorElementData
import foo.starred.athen.config.data.impl.ConfigSliderElementData
import foo.starred.athen.config.data.impl.ConfigSwitchElementData
import foo.starred.athen.config.data.impl.ConfigTextInputElementData
import foo.starred.athen.config.data.impl.ConfigVariablesElementData
import foo.starred.athen.hud.HUD
import java.awt.Color
import net.minecraft.client.Minecraft

/**
 * Registers the example feature, then calls the mod's client setup itself and hands control to the
 * game loop, so Right Shift can open the config screen.
 */
fun main() {
    // Registration only appends to ConfigManager.features, and the feature list is rebuilt from
    // that list each time ConfigUI opens. Options keep this order. Every key lands in one
    // ConfigManager map, so keys must differ across all features. The inner entries pass parent by
    // name to skip description, and each of them names the group's key "group". The multi
    // selector's listOf(0) marks Apples, at index 0, as chosen until a value is stored. The text,
    // multi selector and group entries read their stored values through ConfigManager, falling
    // back to these defaults.
    ConfigManager.register(
        ConfigFeatureData(
            "Example", listOf(
                ConfigInformationElementData("info", "<gray>One feature with an option of every kind."),
                ConfigSwitchElementData("switch", "Switch", true, "Turns the feature on or off"),
                ConfigSliderElementData("slider", "Slider", 50.0, 0.0, 100.0),
                ConfigSliderElementData("decimal", "Decimal", 1.5, 0.0, 5.0, true, "s", "Seconds, to two places"),
                ConfigButtonElementData("button", "Button", { println("Button pressed") }, "Prints a line"),
                ConfigTextInputElementData("text", "Text", "Hello"),
                ConfigKeybindElementData("keybind", "Keybind", 71),
                ConfigSelectorElementData("selector", "Selector", listOf("First", "Second", "Third")),
                ConfigMultiSelectorElementData("multi", "Multi selector", listOf("Apples", "Pears", "Plums"), listOf(0)),
                ConfigColorPickerElementData("color", "Colour", Color(0xB4BEFE)),
                ConfigHudElementData("hud", "HUD", HUD("Example HUD", 20f, 20f, 90f, 20f), true),
                ConfigVariablesElementData("variables", "Variables", listOf("player", "server")),
                ConfigGroupElementData("group", "Group", "Click to open or shut"),
                ConfigSwitchElementData("group.switch", "Inner switch", parent = "group"),
                ConfigColorPickerElementData("group.color", "Inner colour", Color(0xF38BA8), parent = "group"),
                ConfigSliderElementData("group.slider", "Inner slider", 3.0, 1.0, 10.0, parent = "group"),
            )
        )
    )
    // This registers the key mapping and its tick handler, so it has to run before run starts the
    // game loop.
    Athen.onInitializeClient()
    // The game's main loop runs from here, and the config screen opens inside it when Right Shift
    // is pressed.
    Minecraft.getInstance().run()
}
