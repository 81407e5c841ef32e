// Stand-in for Snowbird's literal helpers (the maker's helper library, see README).
package foo.starred.snowbird.utils

import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

fun String.literal(): MutableComponent = Component.literal(this)

@JvmName("literalOf")
fun literal(text: String): MutableComponent = Component.literal(text)
