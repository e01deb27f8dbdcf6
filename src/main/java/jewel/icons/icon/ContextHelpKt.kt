/*
 * Exposes Icon.contextHelp, built once by placeholderIcon from a diamond with corners at 12,3,
 * 21,12, 12,21 and 3,12.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.contextHelp: ImageVector
    get() = contextHelpIcon

private val contextHelpIcon = placeholderIcon("contextHelp", Color(0xFFC7A450)) {
    moveTo(12.0f, 3.0f)
    lineTo(21.0f, 12.0f)
    lineTo(12.0f, 21.0f)
    lineTo(3.0f, 12.0f)
    close()
}
