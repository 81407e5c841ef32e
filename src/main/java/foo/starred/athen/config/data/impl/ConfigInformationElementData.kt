package foo.starred.athen.config.data.impl

import foo.starred.athen.config.data.base.IConfigElementData

// The name is the text shown.
class ConfigInformationElementData(
    override val key: String, override val name: String,
    override val description: String? = null, override val parent: String? = null
) : IConfigElementData
