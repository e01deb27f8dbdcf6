/*
 * Installs the build described by a remote feed item, reading its application type and build only
 * when install runs.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.RemoteFeedItem

class ToolVersionsGridMenuInstall(
    private val applicationManager: ApplicationManager,
    private val availableVersion: RemoteFeedItem,
) {
    suspend fun install() {
        // The type and build are read from the feed item at call time, not stored separately.
        applicationManager.installApplication(availableVersion.applicationType, availableVersion.build)
    }
}
