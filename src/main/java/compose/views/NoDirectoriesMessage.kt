package compose.views

import androidx.compose.runtime.Composable
import compose.components.decorations.SecondaryText

@Composable
internal fun NoDirectoriesMessage() {
    SecondaryText("")
}
