/*
 * Draws a labelled checkbox setting with an optional hover tooltip marker and an optional
 * description line beneath it.
 */
package compose.components.form

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.components.decorations.SecondaryText
import compose.jewel.TooltipBox

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BooleanPreference(
    title: String,
    value: Boolean,
    onValueChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    tooltip: (@Composable () -> Unit)? = null,
) {
    Column(modifier.padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checkbox is controlled: it shows value and only reports clicks, so the caller
            // must feed the new value back. The title next to it is not clickable.
            Checkbox(value, onValueChange, colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colors.primary))
            Text(title, style = MaterialTheme.typography.body1)
            if (tooltip != null) {
                // Uses the foundation TooltipArea, which takes a composable tooltip, and wraps the
                // tooltip in the shared TooltipBox. The tooltip appears while the pointer hovers
                // the question mark.
                TooltipArea(tooltip = { TooltipBox(tooltip) }, modifier = Modifier.padding(start = 6.dp)) {
                    Text("?", color = MaterialTheme.colors.secondary, style = MaterialTheme.typography.body2)
                }
            }
        }
        // Skipped when description is null. A blank string still adds an empty indented line.
        if (description != null) {
            SecondaryText(description, Modifier.padding(start = 48.dp))
        }
    }
}
