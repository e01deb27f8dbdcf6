/*
 * Draws a bordered dropdown field that shows the title of the selected value and opens a menu of
 * all items on click. Choosing an item closes the menu and reports its value. No selection is
 * stored here, so the caller must pass the new value back as selectedItem before the field
 * changes.
 */
package jewel

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import jewel.icons.icon.Expand
import unnamed.BORDER_COLOR

@Composable
fun <T> Select(items: List<DropdownItem<T>>, selectedItem: T, onSelectItem: (T) -> Unit, modifier: Modifier = Modifier) {
    // Only whether the menu is open is local; it is remembered without keys, so it survives
    // changes to items.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        Row(
            Modifier
                .border(1.dp, if (expanded) MaterialTheme.colors.primary else BORDER_COLOR.current, RoundedCornerShape(0.5.unit))
                .clickable { expanded = true }
                .padding(horizontal = 1.unit, vertical = 0.75.unit),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A selectedItem that matches no item's value shows an empty title; with duplicate
            // values the first match wins.
            Text(items.firstOrNull { it.value == selectedItem }?.title ?: "", style = MaterialTheme.typography.body2)
            Icon(jewel.icons.Icon.Expand, null, Modifier.padding(start = 1.unit).size(2.unit))
        }
        // Dismissing by clicking outside only closes the menu and reports nothing.
        DropdownMenu(expanded, { expanded = false }) {
            items.forEach { item ->
                DropdownMenuItem({
                    expanded = false
                    onSelectItem(item.value)
                }) {
                    Text(item.title, style = MaterialTheme.typography.body2)
                }
            }
        }
    }
}
