/*
 * Shows text in the theme's body2 style, as AppCard and EnterpriseAccountCard use for names.
 */
package jewel

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Label(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, style = MaterialTheme.typography.body2)
}
