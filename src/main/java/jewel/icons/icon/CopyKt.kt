/*
 * Exposes Icon.copy, built once by placeholderIcon from a rectangle spanning x 7 to 17 and y 3 to
 * 21.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.copy: ImageVector
    get() = copyIcon

private val copyIcon = placeholderIcon("copy", Color(0xFFDB3B4B)) {
    moveTo(7.0f, 3.0f)
    horizontalLineTo(17.0f)
    verticalLineTo(21.0f)
    horizontalLineTo(7.0f)
    close()
}
