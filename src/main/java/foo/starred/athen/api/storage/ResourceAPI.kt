/*
 * Builds Identifiers in the athen namespace from a resource path.
 */
package foo.starred.athen.api.storage

import net.minecraft.resources.Identifier

object ResourceAPI {
    fun identify(path: String): Identifier = Identifier("athen", path)
}
