/*
 * Builds a single-path vector sized 24 by 24 dp whose viewport has the same size, so path
 * coordinates map one to one onto dp at default size; the caller's PathBuilder lambda supplies the
 * outline, which is filled with the given solid color.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

internal fun placeholderIcon(name: String, color: Color, shape: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(
        name = name,
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
    )
        .addPath(pathData = PathBuilder().apply(shape).nodes, fill = SolidColor(color))
        .build()
