/*
 * Exposes a filled disc placeholder made of two large-arc halves of radius 8, from (12,4) to
 * (12,20) and back, centred in the 24-unit viewport.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.Icon

public val Icon.settings: ImageVector
    get() = settingsIcon

private val settingsIcon = placeholderIcon("settings", Color(0xFF3574F0)) {
    moveTo(12.0f, 4.0f)
    arcTo(8.0f, 8.0f, 0.0f, true, true, 12.0f, 20.0f)
    arcTo(8.0f, 8.0f, 0.0f, true, true, 12.0f, 4.0f)
    close()
}
