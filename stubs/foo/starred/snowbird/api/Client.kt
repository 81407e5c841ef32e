// Stand-in for Snowbird's client accessor (the maker's helper library, see README).
package foo.starred.snowbird.api

import net.minecraft.client.Minecraft

val client: Minecraft get() = Minecraft.getInstance()
