/*
 * Installs one fixed build of an application type by passing both stored values to the application
 * manager when install is called.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager

class ToolVersionsGridItemInstall(
    private val applicationManager: ApplicationManager,
    private val applicationType: String,
    private val availableBuild: String,
) {
    /**
     * Suspends until the manager's install call returns, and catches nothing, so any failure
     * reaches the caller.
     */
    suspend fun install() {
        applicationManager.installApplication(applicationType, availableBuild)
    }
}
