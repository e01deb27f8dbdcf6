/*
 * Renders a list of radio items as one selectable group, each row holding a button, a title and an
 * optional description. The selection lives in local state seeded from initialSelection, and a row
 * click stores it and reports it through onSelectionChanged.
 */
package jewel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role

@Composable
fun <T> RadioButtonGroup(
    from: List<RadioItem<T>>,
    initialSelection: T?,
    onSelectionChanged: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on initialSelection, so a new value from the caller replaces any local choice; a null
    // or unmatched value leaves every button off.
    var selection by remember(initialSelection) { mutableStateOf(initialSelection) }
    Column(modifier.selectableGroup()) {
        from.forEach { item ->
            Row(
                Modifier.selectable(item.value == selection, role = Role.RadioButton) {
                    selection = item.value
                    onSelectionChanged(item.value)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null onClick keeps the button visual only, so the row handles every click.
                RadioButton(item.value == selection, null)
                Column(Modifier.padding(start = 1.unit)) {
                    // A null item color becomes Color.Unspecified, which falls back to the style's
                    // color.
                    Text(item.title, color = item.color ?: Color.Unspecified, style = MaterialTheme.typography.body2)
                    item.description?.let {
                        Text(it, color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium), style = MaterialTheme.typography.caption)
                    }
                }
            }
        }
    }
}
