/*
 * Builds one text row from a config entry: its name, a colon, then each variable in braces, drawn
 * at size 8 in a muted colour and attached to the given parent.
 */
package foo.starred.athen.config.ui.pages.module.elements.texts

import foo.starred.athen.config.data.impl.ConfigVariablesElementData
import foo.starred.athen.ui.themes.Catppuccin
import foo.starred.cascade.constraints.impl.data.PositionAlignment
import foo.starred.cascade.constraints.impl.position.AlignPositionConstraint
import foo.starred.cascade.primitives.base.impl.IPrimitiveElement
import foo.starred.cascade.primitives.data.text.impl.CascadeTextPrimitiveRenderer
import foo.starred.cascade.primitives.impl.TextPrimitive
import foo.starred.snowbird.handlers.parser.parse

// A row listing the variables, e.g. "Variables: {a} {b}".
object ConfigVariablesElement {
    fun of(parent: IPrimitiveElement<*>, config: ConfigVariablesElementData) = TextPrimitive.text {
        type = CascadeTextPrimitiveRenderer
        // Name "Variables" with variables [a, b] gives "Variables: {a} {b}". An empty list leaves
        // "Variables: " with a trailing space. The joined string goes through parse() before it is
        // shown.
        text = "${config.name}: ${config.variables.joinToString(" ") { "{$it}" }}".parse()
        textSize = 8f
        color = Catppuccin.Mocha.Subtext0.argb
        // Starts 10 units in from the parent's start edge and is centred vertically.
        position = AlignPositionConstraint(PositionAlignment.START, PositionAlignment.CENTER, 10f, 0f)
        attach(parent)
    }
}
