/*
 * A text option. ConfigInputElement shows its stored String, or this default when no String is
 * stored.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigTextInputElementData(
    override val key: String, override val name: String, val default: String = "",
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
