/*
 * Holds one list row: its key, header flag, enter callback and content.
 */
package compose.components

import androidx.compose.runtime.Composable

data class ListItem(
    val key: String,
    val isHeader: Boolean = false,
    val onEnter: () -> Unit = {},
    val content: @Composable (Boolean) -> Unit
)
