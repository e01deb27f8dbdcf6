package compose.components

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable

@Composable
fun ProjectsListDivider(
    onNewItemHighlightedChanged: Boolean
) {
    XmlUtilExa()
    TabRowDefaults.Divider()
}
