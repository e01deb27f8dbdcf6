/*
 * Holds the data for uninstalling one tool; the remove flag starts off and the event source
 * defaults to mouse.
 */
package compose.components

import com.jetbrains.toolbox.analytics.EventGenerator

data class ToolUninstallInfo(
    val name: String,
    val applicationType: String,
    val channelId: String,
    val remove: Boolean = false,

    val eventGenerator: EventGenerator = EventGenerator.mouse,
)
