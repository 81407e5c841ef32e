/*
 * Shared test helpers. Base deletes the registered features and the saved file before each test,
 * then reloads. The top-level functions act on the current screen directly: they render frames
 * into an offscreen 854x480 image and send mouse, key and character events through the Screen
 * handlers. Lookups walk ConfigUI.scene, or a given root, with forEach and filter by type or text.
 */
package foo.starred.athen

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.base.IConfigElementData
import foo.starred.athen.config.data.feature.ConfigFeatureData
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.config.ui.pages.module.ConfigModules
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.impl.TextPrimitive
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import org.junit.jupiter.api.BeforeEach
import java.awt.image.BufferedImage
import java.io.File

typealias E = IPrimitiveElement<*>

val mc: Minecraft get() = Minecraft.getInstance()
/**
 * Reused by every frame; its size matches the 854x480 passed to GuiGraphicsExtractor.
 */
private val image = BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB)

abstract class Base {
    @BeforeEach
    fun reset() {
        ConfigManager.features.clear()
        // Removes the saved config so that load cannot bring back values from an earlier test.
        File("config/athen.json").delete()
        ConfigManager.load()
        ConfigModules.active = null
    }
}

/**
 * Needs an open screen; the !! throws if none is open.
 */
fun frame() = mc.screen!!.render(GuiGraphicsExtractor(image.createGraphics(), 854, 480), 0, 0, 0f)

/**
 * Waits 300 ms so running time-based animations, such as 0.15 s colour fades, reach their end
 * before rendering once.
 */
fun settle() = Thread.sleep(300).also { frame() }

/** Registers [name], opens the screen as the host does, then left-clicks the feature in the list. */
fun page(vararg options: IConfigElementData, name: String = "Test"): ConfigFeatureData {
    val feature = ConfigFeatureData(name, options.toList()).also(ConfigManager::register)
    mc.setScreen(ConfigUI)
    frame()
    // Clicks the element that contains the feature's name text, which is the list entry.
    named(name).parent!!.click()
    return feature
}

/**
 * Keeps the host's cursor position equal to the coordinates of the event being sent.
 */
private fun at(x: Number, y: Number) = mc.mouseHandler.run { xpos = x.toDouble(); ypos = y.toDouble() }
fun press(x: Number, y: Number, b: Int = 0) = at(x, y).also { mc.screen!!.mouseClicked(x.toDouble(), y.toDouble(), b) }
fun release(x: Number, y: Number, b: Int = 0) = at(x, y).also { mc.screen!!.mouseReleased(x.toDouble(), y.toDouble(), b) }
fun move(x: Number, y: Number) = at(x, y).also { mc.screen!!.mouseMoved(x.toDouble(), y.toDouble()) }
/**
 * Sends the key with scancode 0 and no modifiers.
 */
fun key(k: Int) = mc.screen!!.keyPressed(k, 0, 0)
fun type(s: String) = s.forEach { mc.screen!!.charTyped(it, 0) }

fun clickAt(x: Number, y: Number, b: Int = 0) {
    press(x, y, b)
    release(x, y, b)
    // Renders once after the click so changes are drawn before the next lookup.
    frame()
}

/** Presses at the centre, or at [dx], [dy] from the top-left corner. */
fun E.click(dx: Float = width / 2, dy: Float = height / 2, b: Int = 0) = clickAt(x + dx, y + dy, b)

/**
 * Collects every element of type T under root, in forEach order. one(i) always searches the whole
 * scene and throws if there is no i-th match.
 */
inline fun <reified T> all(root: E = ConfigUI.scene): List<T> = mutableListOf<T>().also { l -> root.forEach { if (it is T) l += it } }
inline fun <reified T> one(i: Int = 0): T = all<T>()[i]

fun E.texts() = all<TextPrimitive>(this).map { it.text.getString() }
/**
 * True only if this element and every ancestor are visible.
 */
fun E.shown() = generateSequence(this) { it.parent }.all { it.visible }
fun shownTexts() = all<TextPrimitive>().filter { it.shown() }.map { it.text.getString() }
/**
 * Throws NoSuchElementException if no text matches.
 */
fun named(s: String) = all<TextPrimitive>().first { it.text.getString() == s }
fun header() = ConfigUI.headerText.text.getString()
