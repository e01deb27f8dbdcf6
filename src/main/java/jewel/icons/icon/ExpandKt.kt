/*
 * Exposes Icon.Expand, built once by placeholderIcon as a downward triangle tipped at 12,17, which
 * SectionHeader rotates when expanded.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.Expand: ImageVector
    get() = expandIcon

private val expandIcon = placeholderIcon("Expand", Color(0xFF8F5AC4)) {
    moveTo(4.0f, 8.0f)
    horizontalLineTo(20.0f)
    lineTo(12.0f, 17.0f)
    close()
}
