/*
 * Builds a coroutine action that, only when invoked, recursively deletes the tool's install
 * directory at its full path.
 */
package compose.components

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal fun manuallyInstalledToolCleanup(
    osIntegration: OSIntegrationManager,
    entry: ApplicationManagerModelLocalEntryModel,
): suspend CoroutineScope.() -> Unit = {
    File(entry.fullPath).deleteRecursively()
}
