/*
 * Builds the settings page for one feature inside the config screen's right panel, replacing
 * whatever page was shown before. open() clears the frames, adds a close button, and splits the
 * feature's top-level options into blocks with groupOptions. card turns each block into a bordered
 * card and stacks it below the previous one. rows packs a card's options into rows of up to two,
 * and cell builds each option's label and control. Group cards get a header that collapses or
 * expands the area holding the group's children. The page shares state with ConfigUI's frames and
 * ConfigModules.active, which the close button resets.
 */
package foo.starred.athen.config.ui.pages.module

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.base.IConfigElementData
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
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.config.ui.pages.module.elements.button.ConfigButtonElement
import foo.starred.athen.config.ui.pages.module.elements.color.ConfigColorPickerElement
import foo.starred.athen.config.ui.pages.module.elements.group.ConfigGroupElement
import foo.starred.athen.config.ui.pages.module.elements.hud.ConfigHUDElement
import foo.starred.athen.config.ui.pages.module.elements.input.ConfigInputElement
import foo.starred.athen.config.ui.pages.module.elements.keybind.ConfigKeybindElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigMultiSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.selector.ConfigSelectorElement
import foo.starred.athen.config.ui.pages.module.elements.slider.ConfigSliderElement
import foo.starred.athen.config.ui.pages.module.elements.texts.ConfigInformationElement
import foo.starred.athen.config.ui.pages.module.elements.texts.ConfigVariablesElement
import foo.starred.athen.config.ui.pages.module.elements.toggle.ConfigSwitchElement
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor.Companion.animateColor
import foo.starred.cascade.animation.enums.CascadeAnimations
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.data.PositionAnchor
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.AnchorPositionConstraint
import foo.starred.cascade.constraints.impl.position.CenterPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.AnimatedSizeConstraint.Companion.animateSize
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.constraints.impl.size.FlexibleSizeConstraint
import foo.starred.cascade.constraints.impl.size.MixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive
import foo.starred.cascade.primitives.impl.ContainerPrimitive.Companion.container
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive.Companion.roundedRectangle
import foo.starred.cascade.primitives.impl.TextPrimitive.Companion.text
import foo.starred.snowbird.handlers.parser.parse
import foo.starred.snowbird.utils.literal
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.navigation.ScreenRectangle
import kotlin.math.max
import kotlin.math.min

object ConfigModuleSettingsPage {
    /**
     * Rebuilds the whole page for the given feature; calling it again for another feature discards
     * the previous page first.
     */
    fun open(feature: ConfigFeatureData) {
        // This clears everything under rightFrame except the right panel itself. The panel keeps
        // its place and only has its children cleared next.
        ConfigUI.rightFrame.children.filter { it != ConfigUI.right }.forEach { it.forEach { it.detach() } }
        ConfigUI.right.children.forEach { it.forEach { it.detach() } }

        // Hides whatever ConfigUI.show last displayed, so a description left from the earlier page
        // does not linger.
        ConfigUI.hide()

        ConfigUI.headerText.text = "<bold><#FDCCDA>A<#FCDDD3>t<#FAEDCB>h<#F0E2D7>e<#E5D8E4>n<#DBCDF0></bold> <gray>I ${feature.name}".parse()

        val close = roundedRectangle {
            position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.END, -12f, -12f)
            size = FixedSizeConstraint(24f, 24f)
            color = Catppuccin.Mocha.Mantle.argb
            radius = RoundedRectangleRadius.of(4f)
            border = true
            borderColor = Catppuccin.Mocha.Surface0.argb
            borderInset = false
            // The close button sits on rightFrame rather than right, so the next open() removes it
            // through the rightFrame sweep above.
            attach(ConfigUI.rightFrame)
        }

        // Hovering fades the button background to Surface0 over 0.15, and leaving fades it back to
        // Mantle.
        close.on(MouseEvent.Move.Enter::class.java) {
            close.animateColor(Catppuccin.Mocha.Surface0.argb, 0.15f)
        }
        close.on(MouseEvent.Move.Exit::class.java) {
            close.animateColor(Catppuccin.Mocha.Mantle.argb, 0.15f)
        }
        close.on(MouseEvent.Press::class.java) {
            // Only button 0 closes the page. Clearing the active module before open() makes the
            // module list show instead.
            if (button == 0) {
                cancel()
                ConfigModules.active = null
                ConfigModules.open()
            }
        }

        close.adopt(text {
            type = CascadeTextPrimitiveRenderer
            text = "×".literal()
            textSize = 12f
            color = Catppuccin.Mocha.Subtext0.argb
            position = CenterPositionConstraint()
        })

        // Holds the most recent card so each new card can anchor itself 14 units below it.
        var lastCard: IPrimitiveElement<*>? = null

        // Only options without a parent are split here; groupOptions pulls each group's children
        // from the full option list. card calls block.first(), so it must not get an empty block.
        for (block in feature.options.filter { it.parent == null }.groupOptions(feature.options)) {
            if (block.isNotEmpty()) lastCard = card(block, lastCard)
        }

        // With no cards there is nothing to pad, so the page ends without the spacer.
        val anchor = lastCard ?: return

        // A 1×1 spacer 14 units below the last card extends the content by the same gap that
        // separates cards.
        container {
            position = AnchorPositionConstraint({ anchor }, PositionAnchor.BELOW, 0f, 14f)
            size = FixedSizeConstraint(1f, 1f)
            attach(ConfigUI.right)
        }
    }

    /**
     * Builds one card for a block, placed at (14, 14) when it is first or anchored 14 below the
     * card above.
     */
    private fun card(block: List<IConfigElementData>, above: IPrimitiveElement<*>?): IPrimitiveElement<*> {
        val first = block.first()

        val card = roundedRectangle {
            position =
                if (above == null) FixedPositionConstraint(14f, 14f)
                else AnchorPositionConstraint({ above }, PositionAnchor.BELOW, 0f, 14f)
            // The width is fixed at 482, the same as two 241-wide cells side by side; the height
            // is left to FlexibleSizeConstraint.
            size = MixedSizeConstraint(FixedSizeConstraint(482f, 0f), FlexibleSizeConstraint(0f))
            color = Catppuccin.Mocha.Mantle.argb
            radius = RoundedRectangleRadius.of(6f)
            border = true
            borderColor = Catppuccin.Mocha.Surface0.argb
            borderInset = false
            attach(ConfigUI.right)
        }

        // A block of loose options has no header, so its rows go straight into the card.
        if (first !is ConfigGroupElementData) {
            rows(card, block)

            return card
        }

        // The group's saved value decides whether it starts open; a missing or non-Boolean value
        // means collapsed.
        val isEnabled = ConfigManager.get(first.key) as? Boolean ?: false

        // A 26-tall header strip at the card's top holds the group name and takes the clicks that
        // toggle the group.
        val content = ContainerPrimitive().apply {
            position = FixedPositionConstraint(0f, 0f)
            size = FixedSizeConstraint(482f, 26f)
        }

        content.attach(card)

        content.adopt(text {
            type = CascadeTextPrimitiveRenderer
            text = first.name.parse()
            textSize = 10f
            color = Catppuccin.Mocha.Text.argb
            position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 10f, 0f)
        })

        // A description tooltip follows the mouse while the header is hovered and hides on exit;
        // empty or null descriptions add no handlers.
        first.description.takeIf { !it.isNullOrEmpty() }?.let { description ->
            content.on(MouseEvent.Move.Any::class.java) {
                if (!content.hovered) return@on
                ConfigUI.show(description, this.x, this.y)
            }

            content.on(MouseEvent.Move.Exit::class.java) {
                ConfigUI.hide()
            }
        }

        // Holds the group's child rows; its height is the one that animates between open and
        // closed.
        val middle = object : ContainerPrimitive() {
            var wasVisible = true

            // Hides the children while collapsed and clips them to the animated bounds
            override fun render(graphics: GuiGraphicsExtractor) {
                // Child visibility changes only on a transition between zero and non-zero height,
                // not on every frame.
                val isVisible = height > 0f
                if (wasVisible != isVisible) {
                    wasVisible = isVisible
                    children.forEach { it.visible = isVisible }
                }
                if (!isVisible) return
                // The clip rectangle is clamped to the screen; for example x = -10 and width 100
                // give screenX 0 and screenRight 90.
                val gx = x.toInt()
                val gy = y.toInt()
                val w = width.toInt()
                val h = height.toInt()
                if (w <= 0 || h <= 0) return
                val screenX = max(0, gx)
                val screenY = max(0, gy)
                val screenRight = min(graphics.guiWidth(), gx + w)
                val screenBottom = min(graphics.guiHeight(), gy + h)
                if (screenRight <= screenX || screenBottom <= screenY) return
                // The rectangle is moved through the current pose so it can be compared with the
                // active scissor; if they do not overlap, nothing is drawn.
                val cliprect = ScreenRectangle(screenX, screenY, screenRight - screenX, screenBottom - screenY)
                    .transformAxisAligned(graphics.pose())
                val scissor = graphics.scissorStack.peek()
                if (scissor != null) {
                    val intersection = scissor.intersection(cliprect) ?: return
                    if (intersection.width() <= 0 || intersection.height() <= 0) return
                }
                // The scissor is pushed around super.render and popped after it, so children past
                // the animated height are cut off.
                graphics.enableScissor(screenX, screenY, screenRight, screenBottom)
                super.render(graphics)
                graphics.disableScissor()
            }
        }.apply {
            // The child area starts directly below the header with no gap.
            position = AnchorPositionConstraint({ content }, PositionAnchor.BELOW, 0f, 0f)
            attach(card)
        }

        // The group element itself is dropped so only its children become rows.
        val last = rows(middle, block.drop(1))

        // The open height reaches the bottom of the last row, since information and variables
        // entries take rows of their own.
        val maxHeight = if (last == null) 0f else last.y + last.height - middle.y
        // The first size is set without animation, so the card opens in its saved state.
        middle.size = FixedSizeConstraint(482f, if (isEnabled) maxHeight else 0f)

        // The callback gets the new open state and animates the height to maxHeight or 0 over 0.25
        // with ease-out.
        ConfigGroupElement.of(content, first) {
            middle.animateSize(482f, if (it) maxHeight else 0f, 0.25f, CascadeAnimations.EASE_OUT)

            // On collapse, every color picker inside is told to close so none stays open while
            // hidden.
            if (!it) {
                middle.forEach {
                    (it as? ConfigColorPickerElement)?.close()
                }
            }
        }

        return card
    }

    /**
     * Packs options into rows and returns the last row built, or null when the list is empty. For
     * example [A, Info, B, C, D] becomes [A], [Info], [B, C], [D].
     */
    private fun rows(
        parent: IPrimitiveElement<*>,
        list: List<IConfigElementData>,
    ): IPrimitiveElement<*>? {
        var anchor: IPrimitiveElement<*>? = null

        val chunks = mutableListOf<List<IConfigElementData>>()
        val buffer = mutableListOf<IConfigElementData>()

        list.forEach {
            // Information and variables entries each take a whole row, so any pending half row is
            // flushed before them.
            if (it is ConfigInformationElementData || it is ConfigVariablesElementData) {
                if (buffer.isNotEmpty()) {
                    chunks += buffer.toList()
                    buffer.clear()
                }
                chunks += listOf(it)
            } else {
                buffer += it

                // Two regular options fill a row, so the buffer is flushed once it holds two.
                if (buffer.size >= 2) {
                    chunks += buffer.toList()
                    buffer.clear()
                }
            }
        }

        // Whatever is left over becomes a final row of one option.
        if (buffer.isNotEmpty()) chunks += buffer

        chunks.forEach { chunk ->
            val previous = anchor
            // A lone information entry is moved down by 4 when it is the first row, and it is 30
            // tall instead of 26 when it is the last row.
            val isInformation = chunk.size == 1 && chunk[0] is ConfigInformationElementData

            val row = container {
                position =
                    if (previous == null) FixedPositionConstraint(0f, if (isInformation) 4f else 0f)
                    else AnchorPositionConstraint({ previous }, PositionAnchor.BELOW, 0f, 0f)
                size = FixedSizeConstraint(482f, if (isInformation && chunk == chunks.last()) 30f else 26f)
                attach(parent)
            }

            // Cells sit at x 0 and 241, the two halves of the 482-wide row.
            chunk.forEachIndexed { index, config ->
                cell(row, config, index * 241f)
            }

            anchor = row
        }

        return anchor
    }

    /**
     * Builds one option inside a row. Information and variables entries draw into the row
     * themselves; every other option gets a 241×26 cell with its name on the left and a body for
     * its control.
     */
    private fun cell(parent: IPrimitiveElement<*>, config: IConfigElementData, x: Float) {
        if (config is ConfigInformationElementData) {
            ConfigInformationElement.of(parent, config)
            return
        }
        if (config is ConfigVariablesElementData) {
            ConfigVariablesElement.of(parent, config)
            return
        }

        val root = container {
            position = FixedPositionConstraint(x, 0f)
            size = FixedSizeConstraint(241f, 26f)
            attach(parent)
        }

        root.adopt(text {
            type = CascadeTextPrimitiveRenderer
            text = config.name.parse()
            textSize = 10f
            color = Catppuccin.Mocha.Text.argb
            position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 10f, 0f)
        })

        // The body covers the whole cell, so each control places itself inside the same 241×26
        // area as the label.
        val body = container {
            position = FixedPositionConstraint(0f, 0f)
            size = FixedSizeConstraint(241f, 26f)
        }.also { root.adopt(it) }

        // A data type not listed here gets only its name label and no control.
        when (config) {
            is ConfigSliderElementData -> ConfigSliderElement.of(body, config)
            is ConfigSwitchElementData -> ConfigSwitchElement.of(body, config)
            is ConfigButtonElementData -> ConfigButtonElement.of(body, config)
            is ConfigTextInputElementData -> ConfigInputElement.of(body, config)
            is ConfigKeybindElementData -> ConfigKeybindElement.of(body, config)
            is ConfigSelectorElementData -> ConfigSelectorElement.of(body, config)
            is ConfigMultiSelectorElementData -> ConfigMultiSelectorElement.of(body, config)
            is ConfigColorPickerElementData -> ConfigColorPickerElement.of(body, config)
            is ConfigHudElementData -> ConfigHUDElement.of(body, config)
        }

        // Same tooltip behavior as the group header: it shows while hovered and hides on exit,
        // only when a description exists.
        config.description.takeIf { !it.isNullOrEmpty() }?.let { description ->
            root.on(MouseEvent.Move.Any::class.java) {
                if (!root.hovered) return@on
                ConfigUI.show(description, this.x, this.y)
            }

            root.on(MouseEvent.Move.Exit::class.java) {
                ConfigUI.hide()
            }
        }
    }

    // Splits top-level options into runs of loose options and groups followed by their children
    private fun List<IConfigElementData>.groupOptions(options: List<IConfigElementData>): List<List<IConfigElementData>> {
        // Keeps the original order of options. For example, [a, G1, b, G2] becomes [a], [G1 + its
        // children], [b], [G2 + its children]; children are taken in their order in the full list.
        val blocks = mutableListOf<List<IConfigElementData>>()
        val loose = mutableListOf<IConfigElementData>()

        // Empties the run of loose options into its own block; an empty run adds nothing.
        fun flushLoose() {
            if (loose.isNotEmpty()) blocks += loose.toList()
            loose.clear()
        }

        forEach {
            if (it !is ConfigGroupElementData) loose += it
            else {
                flushLoose()
                blocks += listOf<IConfigElementData>(it) + options.filter { child -> child.parent == it.key }
            }
        }

        // Flushes loose options that come after the last group.
        flushLoose()

        return blocks
    }
}
