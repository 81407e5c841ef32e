/*
 * Builds the feature list in ConfigUI.right: one clickable card per registered feature, stacked
 * with 14 px gaps, then a spacer. A left click on a card stores its feature in active and calls
 * open again, which hands the page to ConfigModuleSettingsPage. ConfigUI.init calls open every
 * time the screen opens, so a feature left active reopens on its own page.
 */
package foo.starred.athen.config.ui.pages.module

import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.feature.ConfigFeatureData
import foo.starred.athen.config.ui.ConfigUI
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.animation.data.AnimatableColor.Companion.animateColor
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.data.PositionAnchor
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.position.AnchorPositionConstraint
import foo.starred.cascade.constraints.impl.position.FixedPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.roundedrectangle.RoundedRectangleRadius
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.ContainerPrimitive.Companion.container
import foo.starred.cascade.primitives.impl.RoundedRectanglePrimitive.Companion.roundedRectangle
import foo.starred.cascade.primitives.impl.TextPrimitive.Companion.text
import foo.starred.snowbird.handlers.parser.parse

object ConfigModules {
    /** The feature whose settings page shows; null shows the list of features. */
    var active: ConfigFeatureData? = null

    fun open() {
        // With a feature chosen, the settings page builds the view and the list is skipped.
        active?.let { return ConfigModuleSettingsPage.open(it) }

        // Clears whatever the previous page left in rightFrame, except right itself, and then
        // everything inside right. The cards below therefore never pile on top of old elements.
        ConfigUI.rightFrame.children.filter { it != ConfigUI.right }.forEach { it.forEach { it.detach() } }
        ConfigUI.right.children.forEach { it.forEach { it.detach() } }
        ConfigUI.hide()

        ConfigUI.headerText.text = "<bold><#FDCCDA>A<#FCDDD3>t<#FAEDCB>h<#F0E2D7>e<#E5D8E4>n<#DBCDF0></bold>".parse()

        // The last card placed, or null before the first. Each new card anchors below it.
        var above: IPrimitiveElement<*>? = null

        // One card a registered feature, laid out as the settings page lays out its cards.
        for (feature in ConfigManager.features) {
            // Copied into a val so the lambda below captures this card's predecessor. Capturing
            // above directly would see the var's later value, the last card.
            val previous = above
            val card = roundedRectangle {
                position =
                    if (previous == null) FixedPositionConstraint(14f, 14f)
                    else AnchorPositionConstraint({ previous }, PositionAnchor.BELOW, 0f, 14f)
                // 482 wide leaves 14 px on each side of the 510 px frame.
                size = FixedSizeConstraint(482f, 26f)
                color = Catppuccin.Mocha.Mantle.argb
                radius = RoundedRectangleRadius.of(6f)
                border = true
                borderColor = Catppuccin.Mocha.Surface0.argb
                borderInset = false
                attach(ConfigUI.right)
            }

            card.adopt(text {
                type = CascadeTextPrimitiveRenderer
                text = feature.name.parse()
                textSize = 10f
                color = Catppuccin.Mocha.Text.argb
                position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 10f, 0f)
            })

            // Only the left button opens a feature; other buttons leave the press alone.
            card.on<MouseEvent.Press> {
                if (button != 0) return@on
                cancel()
                active = feature
                open()
            }
            card.on<MouseEvent.Move.Enter> { card.animateColor(Catppuccin.Mocha.Surface0.argb, 0.15f) }
            card.on<MouseEvent.Move.Exit> { card.animateColor(Catppuccin.Mocha.Mantle.argb, 0.15f) }

            above = card
        }

        // With no features there are no cards and no spacer, so right stays empty.
        val anchor = above ?: return

        // Ends the content 14 below the last card, as on the settings page.
        container {
            position = AnchorPositionConstraint({ anchor }, PositionAnchor.BELOW, 0f, 14f)
            size = FixedSizeConstraint(1f, 1f)
            attach(ConfigUI.right)
        }
    }
}
