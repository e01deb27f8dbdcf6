/*
 * Calls flowGuardFlags first, then draws Material's TabRowDefaults divider with its default
 * thickness and color.
 */
package compose.components

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.flowGuardFlags

@Composable
fun ProjectsListDivider(
    onNewItemHighlightedChanged: Boolean
) {
    flowGuardFlags()
    TabRowDefaults.Divider()
}
