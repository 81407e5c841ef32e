// Stand-in for Minecraft's Screen (host stand-in, see README).
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component

abstract class Screen(val title: Component) {
    var width = 0
    var height = 0

    fun init(width: Int, height: Int) {
        this.width = width
        this.height = height
        init()
    }

    protected open fun init() {}
    open fun render(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {}
    open fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    open fun mouseReleased(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    open fun mouseMoved(mouseX: Double, mouseY: Double) {}
    open fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean = false
    open fun charTyped(codePoint: Char, modifiers: Int): Boolean = false

    /**
     * Closes on this key without consulting shouldCloseOnEsc(), which Minecraft's Screen checks
     * first.
     */
    open fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode != 256) return false
        onClose()
        return true
    }

    open fun onClose() {
        Minecraft.getInstance().setScreen(null)
    }
}
