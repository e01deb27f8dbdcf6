/*
 * Renders a collapsible list of locally installed tools. Each tool is a read-only input that shows
 * its launcher script path and is labeled with the tool's display name. The list is collected from
 * the application manager's state, so it recomposes whenever that state changes.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.localApplicationManager
import jewel.Input
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun ToolsSection(onExpand: () -> Unit, modifier: Modifier, expanded: Boolean) {
    val tools = localApplicationManager.current.state.collectAsState().value.local
    Column(modifier) {
        SectionHeader(onExpand, expanded, Modifier)
        AnimatedVisibility(expanded) {
            Column(Modifier.padding(horizontal = APP_HORIZONTAL_PADDING)) {
                tools.forEach {
                    Input(
                        it.installPath.resolve("bin/launcher.sh").toString(),
                        {},
                        readOnly = true,
                        labelText = it.toolAndItem.displayName,
                    )
                }
            }
        }
    }
}
