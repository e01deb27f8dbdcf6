/*
 * Pairs a Material checkbox with a text label in one row and makes the whole row the toggle
 * target.
 */
package jewel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

@Composable
fun Checkbox(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier.toggleable(checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null onCheckedChange makes the inner box display-only, so only the row's toggleable
        // receives the click and it is not handled twice.
        Checkbox(checked, null, colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colors.primary))
        Spacer(Modifier.width(1.unit))
        Text(text, style = MaterialTheme.typography.body2)
    }
}
