/*
 * Exposes a filled square placeholder vector on Icon; it is built once through placeholderIcon and
 * every read of the property returns that same instance.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.ExternalLink: ImageVector
    get() = externalLinkIcon

private val externalLinkIcon = placeholderIcon("ExternalLink", Color(0xFFE08855)) {
    moveTo(5.0f, 5.0f)
    horizontalLineTo(19.0f)
    verticalLineTo(19.0f)
    horizontalLineTo(5.0f)
    close()
}
