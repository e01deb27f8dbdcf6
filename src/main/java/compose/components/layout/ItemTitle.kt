/*
 * Draws a section heading row: an optional icon, the category in bold subtitle2, and a caption
 * that appears only for searchable sections.
 */
package compose.components.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import compose.components.decorations.SecondaryText

@Composable
fun ItemTitle(
    category: String,
    searchable: Boolean,
    headerCaption: String,
    spaceIconContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Items sit 8dp apart and are centered vertically, so an icon of a different height lines up
    // with the text.
    Row(
        modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        spaceIconContent?.invoke()
        Text(category, style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Bold))
        // headerCaption is ignored when searchable is false.
        if (searchable) {
            SecondaryText(headerCaption)
        }
    }
}
