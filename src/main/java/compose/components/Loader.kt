/*
 * Shows a small spinning progress indicator in a row, followed by optional text and optional extra
 * content.
 */
package compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun Loader(
    text: String? = null,
    modifier: Modifier = Modifier,
    content: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The spinner is fixed at 16dp with a 2dp stroke in the primary colour.
        CircularProgressIndicator(Modifier.size(16.dp), MaterialTheme.colors.primary, strokeWidth = 2.dp)
        if (text != null) {
            Text(text)
        }
        // Extra content runs in the same RowScope after the text, with the same 8dp spacing.
        content?.invoke(this)
    }
}
