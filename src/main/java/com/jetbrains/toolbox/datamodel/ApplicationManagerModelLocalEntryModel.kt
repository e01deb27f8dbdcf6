/*
 * Describes one installed tool channel: its feed item, install path, optional update and settings,
 * and values derived for display.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ToolAndItem
import java.nio.file.Path

data class ApplicationManagerModelLocalEntryModel(
    val id: ApplicationIdAndChannel,
    val feedItem: RemoteFeedItem,
    val installPath: Path,
    val previousBuild: String? = null,
    val update: RemoteFeedItem? = null,
    val settings: ChannelSettings? = null,
    val settingsModel: ApplicationSettingsModel,
    val customItems: Map<String, ToolOpenItem> = emptyMap(),
) {
    val channelId: String
        get() = id.channelId

    val toolAndItem: ToolAndItem
        get() = ToolAndItem(feedItem, settings?.customName?.takeIf { it.isNotEmpty() } ?: feedItem.nameAndVersion)

    val fullPath: String
        get() = installPath.toAbsolutePath().toString()

    val displayPath: String
        get() = fullPath.replaceFirst(System.getProperty("user.home"), "~")

    fun isShortcut(): Boolean = false
}
