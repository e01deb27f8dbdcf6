/*
 * Shows the translated "No leftover directories" text in secondary style.
 */
package compose.views

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.decorations.SecondaryText

@Composable
internal fun NoDirectoriesMessage() {
    SecondaryText(LocalI18n.current.tr("No leftover directories"))
}
