/*
 * Builds tooltip content that pairs a hint with its key shortcuts, which are joined by a slash and
 * dimmed to medium alpha.
 */
package compose.jewel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import compose.navigation.Hotkey

@Composable
fun HotkeyTooltip(tip: String, hotkey: Array<Hotkey>) {
    TooltipBox {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(tip, style = MaterialTheme.typography.body2)
            Text(
                hotkey.joinToString(" / "),
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.body2
            )
        }
    }
}
