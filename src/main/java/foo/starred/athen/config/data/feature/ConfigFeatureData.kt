/*
 * A feature: the name shown on its card and its ordered options.
 */
package foo.starred.athen.config.data.feature

import foo.starred.athen.config.data.base.IConfigElementData

class ConfigFeatureData(val name: String, val options: List<IConfigElementData>)
