/*
 * Lists every feed build of one application in reverse feed order, each with its version, build
 * and an Install button, below the current install progress if there is any. Install runs
 * ToolVersionsGridItemInstall for that build in the application manager's coroutine scope. The
 * list recomposes whenever the manager's state emits.
 */
package compose.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import components.layout.View
import compose.components.ToolVersionsGridItemInstall
import compose.components.decorations.SecondaryText
import compose.views.tools.components.InstallProgress
import jewel.Button
import jewel.unit
import kotlinx.coroutines.launch
import navigation.Screen

@Composable
internal fun ToolVersions(screen: Screen.ToolVersions) {
    val applicationManager = LocalApplicationManager.current
    val state = applicationManager.state.collectAsState().value
    View(title = { Text(screen.getTitle()) }) {
        state.progress[screen.applicationId]?.let { InstallProgress(it) }
        // asReversed flips the filtered list's order; for example, feed builds A, B, C for this id
        // are shown as C, B, A.
        state.feed.filter { it.applicationType == screen.applicationId }.asReversed().forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.version, Modifier.weight(1f))
                SecondaryText(item.build)
                Spacer(Modifier.width(1.unit))
                Button(LocalI18n.current.tr("Install"), {
                    applicationManager.launch {
                        ToolVersionsGridItemInstall(applicationManager, item.applicationType, item.build).install()
                    }
                }, small = true)
            }
        }
    }
}
