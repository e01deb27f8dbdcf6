/*
 * Builds an updated settings model with a new heap size and applies it through the application
 * manager for the tool's application type and channel.
 */
package compose.views.tools.installed.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.IntelliJModel

// Applies the new XMX (Java heap size) setting to the tool model
suspend fun applyXmxSettings(
    applicationManager: ApplicationManager,
    tool: ApplicationManagerModelLocalEntryModel,
    intellijSettings: IntelliJModel,
    xmx: Long?
) {
    val applicationType = tool.feedItem.applicationType
    val channelId = tool.channelId
    // The heap size is stored as text, for example 2048 becomes "2048", and every other IntelliJ
    // settings field is carried over by copy.
    val newSettings = intellijSettings.copy(xmx = xmx.toString())
    val updatedModel = tool.settingsModel.copy(model = newSettings)
    applicationManager.applySettingsModel(applicationType, channelId, updatedModel)
}
