/*
 * A single-choice option: a list of labels and an Int default of 0.
 */
package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigSelectorElementData(
    override val key: String, override val name: String, val options: List<String>, val default: Int = 0,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
