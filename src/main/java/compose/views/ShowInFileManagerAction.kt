/*
 * Opens a leftover directory in the system file manager. It records an open-by-mouse event on the
 * leftover-directories counter right away, then launches the reveal in the given scope, so invoke
 * returns without waiting for it.
 */
package compose.views

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowInFileManagerAction(
    private val statisticsManager: StatisticsManager,
    private val localScope: CoroutineScope,
    private val osIntegrationManager: OSIntegrationManager,
) : (LeftoverIDEDirectoryInfo) -> Unit {
    override fun invoke(info: LeftoverIDEDirectoryInfo) {
        statisticsManager.event(Counters.UI.LeftoverIDEDirectories, EventAction.open + EventGenerator.mouse)
        localScope.launch { osIntegrationManager.showFileInFileExplorer(info.directory.absolutePath, false) }
    }
}
