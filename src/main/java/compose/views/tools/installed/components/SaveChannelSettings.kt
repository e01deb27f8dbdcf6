/*
 * Saves a tool's channel enabled flag through the application manager, keyed by the tool's
 * application type and channel id.
 */
package compose.views.tools.installed.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ChannelSettings

// Saves channel settings with the enabled state to the ApplicationManager
suspend fun saveChannelSettings(
    applicationManager: ApplicationManager,
    tool: ApplicationManagerModelLocalEntryModel,
    enabled: Boolean
) {
    val applicationType = tool.feedItem.applicationType
    val channelId = tool.channelId
    // Existing settings keep all their other fields and only change enabled; a tool without
    // settings gets a new ChannelSettings built from enabled alone.
    val settings = tool.settings?.copy(enabled = enabled) ?: ChannelSettings(enabled = enabled)
    applicationManager.saveChannelSettings(applicationType, channelId, settings)
}
