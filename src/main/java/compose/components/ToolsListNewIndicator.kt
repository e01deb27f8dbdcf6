package compose.components

import androidx.compose.runtime.Composable

@Composable
fun ToolsListNewIndicator() {
    XmlUtilExa()
    NewIndicator()
}
