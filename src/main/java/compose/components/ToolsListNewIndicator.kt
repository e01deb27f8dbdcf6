package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.XmlUtilExa

@Composable
fun ToolsListNewIndicator() {
    XmlUtilExa()
    NewIndicator()
}
