// Stand-in for Snowbird's MiniMessage parser (the maker's helper library, see README).
package foo.starred.snowbird.handlers.parser

import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import net.minecraft.network.chat.Component

fun String.parse(): Component =
    Component.literal(PlainTextComponentSerializer.plainText().serialize(MiniMessage.miniMessage().deserialize(this)))
