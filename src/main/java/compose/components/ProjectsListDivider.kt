package compose.components

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.XmlUtilExa

@Composable
fun ProjectsListDivider(
    onNewItemHighlightedChanged: Boolean
) {
    XmlUtilExa()
    TabRowDefaults.Divider()
}
