/*
 * Exposes a filled right-triangle placeholder with corners (6,6), (18,6) and (18,18); it is built
 * once and returned on every read.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.externalLink: ImageVector
    get() = externalLinkIcon

private val externalLinkIcon = placeholderIcon("externalLink", Color(0xFF208A3C)) {
    moveTo(6.0f, 6.0f)
    horizontalLineTo(18.0f)
    verticalLineTo(18.0f)
    close()
}
