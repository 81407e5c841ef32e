// Stand-in for Minecraft's ScreenRectangle (host stand-in, see README).
package net.minecraft.client.gui.navigation

import org.joml.Matrix3x2fc
import org.joml.Vector2f
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Unlike Minecraft's ScreenRectangle, which is a record, this class has no value equality, so two
 * rectangles with the same bounds are not equal.
 */
class ScreenRectangle(val x: Int, val y: Int, private val width: Int, private val height: Int) {
    fun width() = width
    fun height() = height

    fun intersection(other: ScreenRectangle): ScreenRectangle? {
        val x0 = max(x, other.x)
        val y0 = max(y, other.y)
        val x1 = min(x + width, other.x + other.width)
        val y1 = min(y + height, other.y + other.height)
        return if (x1 > x0 && y1 > y0) ScreenRectangle(x0, y0, x1 - x0, y1 - y0) else null
    }

    fun transformAxisAligned(pose: Matrix3x2fc): ScreenRectangle {
        val corners = listOf(x to y, x + width to y, x to y + height, x + width to y + height)
            .map { (cx, cy) -> pose.transformPosition(Vector2f(cx.toFloat(), cy.toFloat())) }
        val x0 = floor(corners.minOf { it.x }).toInt()
        val y0 = floor(corners.minOf { it.y }).toInt()
        return ScreenRectangle(x0, y0, ceil(corners.maxOf { it.x }).toInt() - x0, ceil(corners.maxOf { it.y }).toInt() - y0)
    }
}
