// Stand-in for Minecraft's Identifier (host stand-in, see README).
package net.minecraft.resources

class Identifier(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"
}
