/*
 * Exposes Icon.Drag, built once by placeholderIcon from a flat bar spanning x 4 to 20 and y 10 to
 * 14.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.Drag: ImageVector
    get() = dragIcon

private val dragIcon = placeholderIcon("Drag", Color(0xFF6C707E)) {
    moveTo(4.0f, 10.0f)
    horizontalLineTo(20.0f)
    verticalLineTo(14.0f)
    horizontalLineTo(4.0f)
    close()
}
