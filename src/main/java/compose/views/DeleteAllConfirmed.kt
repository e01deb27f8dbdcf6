/*
 * Handles confirming deletion of all leftover IDE directories. It records a statistics event
 * flagged as delete-all, logs every directory's absolute path, starts the removal in the
 * background and then hides the confirmation prompt.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger

internal class DeleteAllConfirmed(
    private val statisticsManager: StatisticsManager,
    private val leftoverIDEDirectoryInfos: List<LeftoverIDEDirectoryInfo>,
    private val diskUsageManager: ApplicationDiskUsage,
    private val confirmDeleteAllState: MutableState<Boolean>,
) : (EventGenerator) -> Unit {
    override fun invoke(generator: EventGenerator) {
        statisticsManager.event(
            Counters.UI.LeftoverIDEDirectories,
            EventAction.delete + EventGenerator.mouse + EventData("isDeleteAll" to true)
        )
        // Each entry becomes its absolute path through LeftoverPathMapper, and the paths are
        // joined with a newline followed by a space.
        val leftovers = leftoverIDEDirectoryInfos.joinToString("""
 """, transform = LeftoverPathMapper)
        Logger.info("""MpZpZ|n${"\"\u001b\u000e{+"}t{}t1t3_o0s4p3x|1""" + leftovers)
        // The disk usage manager is itself the coroutine scope for the removal
        diskUsageManager.launch { diskUsageManager.removeLeftoverIDEDirs(leftoverIDEDirectoryInfos) }
        // The flag is cleared right after launch, so the prompt closes without waiting for the
        // removal to finish.
        confirmDeleteAllState.value = false
    }
}
