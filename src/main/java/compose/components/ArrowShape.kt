/*
 * Builds a triangular arrow outline, pointing down or right, for Compose shapes; the direction's
 * three corner points are scaled to the given size and joined by straight lines.
 */
package compose.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class ArrowShape(private val direction: ArrowDirection): Shape {
    /**
     * The tip sits at the middle of the bottom or right edge; for example, a 20x10 ToBottom arrow
     * gives (0,0), (10,10), (20,0).
     */
    private fun getPathPoints(size: Size): List<Pair<Float, Float>> {
        return when(direction) {
            ArrowDirection.ToBottom -> listOf(
                Pair(0f, 0f),
                Pair(size.width / 2, size.height),
                Pair(size.width, 0f)
            )
            ArrowDirection.ToRight -> listOf(
                Pair(0f, 0f),
                Pair(size.width, size.height / 2),
                Pair(0f, size.height)
            )
        }
    }

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        // The first point starts the path, and each later point adds a straight line to it.
        for((index, point) in getPathPoints(size).withIndex()) {
            if(index == 0) {
                path.moveTo(point.first, point.second)
            } else {
                path.lineTo(point.first, point.second)
            }
        }
        return Outline.Generic(path)
    }
}
