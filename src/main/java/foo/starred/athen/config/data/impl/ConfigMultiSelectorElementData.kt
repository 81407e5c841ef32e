/*
 * Option labels plus the default chosen indices. ConfigMultiSelectorElement saves the chosen
 * indices as a sorted Int list.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigMultiSelectorElementData(
    override val key: String, override val name: String, val options: List<String>, val default: List<Int> = emptyList(),
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
