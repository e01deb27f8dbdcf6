/*
 * Handles a confirmed deletion of leftover IDE directories for one application. It records the
 * event, starts the removal in the background and closes the confirmation if it still belongs to
 * this application.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch

internal class ConfirmDeleteAction(
    private val statisticsManager: StatisticsManager,
    private val application: Application,
    private val infos: List<LeftoverIDEDirectoryInfo>,
    private val diskUsageManager: ApplicationDiskUsage,
    private val confirmDeleteState: MutableState<Application?>,
) : (EventGenerator) -> Unit {
    override fun invoke(generator: EventGenerator) {
        statisticsManager.event(Counters.UI.LeftoverIDEDirectories, EventAction.delete + generator)
        // Launched in diskUsageManager's own coroutine scope, so invoke returns before the removal
        // finishes.
        diskUsageManager.launch { diskUsageManager.removeLeftoverIDEDirs(infos) }
        // Checked so that a confirmation that has since switched to another application is left
        // open.
        if (confirmDeleteState.value == application) confirmDeleteState.value = null
    }
}
