/*
 * Turns an existing header into a toggle for its group. It adds a chevron at the header's right
 * edge. On each left click it flips the expanded flag, saves the flag under the group's key,
 * rotates the chevron and passes the new state to the caller's block.
 */
package foo.starred.athen.config.ui.pages.module.elements.group

import foo.starred.athen.api.storage.ResourceAPI
import foo.starred.athen.config.ConfigManager
import foo.starred.athen.config.data.impl.ConfigGroupElementData
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.constraints.impl.size.FixedSizeConstraint
import foo.starred.cascade.events.impl.MouseEvent
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement

// Makes a group header toggle its section; the stored state is the expanded flag.
object ConfigGroupElement {
    fun of(header: IPrimitiveElement<*>, config: ConfigGroupElementData, block: (Boolean) -> Unit) {
        // A missing or non-Boolean stored value starts the group collapsed.
        var expanded = ConfigManager[config.key] as? Boolean ?: false
        val icon = ExpandIconPrimitive(expanded).apply {
            location = ResourceAPI.identify("textures/gui/chevron.png")
            color = Catppuccin.Mocha.Subtext0.argb
            position = AlignPositionConstraint(PositionAlignment.END, PositionAlignment.CENTER, -10f, 0f)
            size = FixedSizeConstraint(8f, 8f)
            interact = false
        }
        header.adopt(icon)

        header.on<MouseEvent.Press> {
            if (button != 0) return@on
            cancel()
            expanded = !expanded
            ConfigManager.update(config.key, expanded)
            // The chevron turns to -180 when expanded and -90 when collapsed, over 0.25. With no
            // animation the rotation is skipped.
            icon.animation?.animate(if (expanded) -180f else -90f, 0.25f)
            // block runs after the save. It is not called for the starting state, so the caller
            // must lay that state out itself.
            block(expanded)
        }
    }
}
