/*
 * Lists IDE directories left on disk, grouped by application, and drives their deletion through
 * shared confirmation states. The states for delete-all, single delete and the empty message are
 * created here and handed to LeftoverIDEDirectoriesContent along with the grouped data. Whenever
 * either confirmation state changes, the list is rescanned once in-flight work in the disk usage
 * scope has finished. Per-application totals sum the sizes and take the newest modification time.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.demo.LocalDiskUsage
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import components.layout.View
import jewel.Button
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import navigation.Screen

@Composable
internal fun LeftoverIDEDirectories() {
    val diskUsage = LocalDiskUsage.current
    val infos = remember { mutableStateOf(emptyList<LeftoverIDEDirectoryInfo>()) }
    val confirmDeleteAllState = remember { mutableStateOf(false) }
    val noDirectoriesVisibleState = remember { mutableStateOf(false) }
    val confirmDeleteState = remember { mutableStateOf<Application?>(null) }
    // Rerunning on each confirmation change rescans after every confirm or dismiss. Joining the
    // child jobs of the disk usage scope first makes the scan see the disk only after the work
    // still running in that scope is done.
    LaunchedEffect(confirmDeleteAllState.value, confirmDeleteState.value) {
        diskUsage.coroutineContext[Job]?.children?.toList()?.joinAll()
        infos.value = diskUsage.findLeftoverIDEDirs()
        noDirectoriesVisibleState.value = infos.value.isEmpty()
    }
    val grouped = infos.value.groupBy { it.application }
    // For example, two directories of one application with sizes 100 and 50, modified at 5 and 9,
    // combine to size 150 and lastModified 9. maxOf cannot throw here, because groupBy never
    // yields an empty list.
    val combined = grouped.mapValues { (_, list) ->
        DirectoryInfo(list.sumOf { it.info.size }, list.maxOf { it.info.lastModified })
    }
    View(title = { Text(Screen.LeftoverIDEDirectories().getTitle()) }) {
        LeftoverIDEDirectoriesContent(
            LocalI18n.current,
            confirmDeleteAllState,
            noDirectoriesVisibleState,
            confirmDeleteState,
            grouped,
            LocalStatisticsManager.current,
            diskUsage,
            infos.value,
            grouped.keys.toList(),
            combined,
            LocalOsIntegration.current,
            rememberCoroutineScope(),
        )()
        // Delete all appears only when at least one directory is listed. It just raises the flag
        // that is also handed to the content above.
        if (infos.value.isNotEmpty()) {
            Button(LocalI18n.current.tr("Delete all"), { confirmDeleteAllState.value = true }, Modifier.testTag("deleteAll"))
        }
    }
}
