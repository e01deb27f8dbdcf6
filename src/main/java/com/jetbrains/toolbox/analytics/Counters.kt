/*
 * Groups named UI areas, from tool lists to main menu entries, as constants nested in Counters.UI.
 */
package com.jetbrains.toolbox.analytics

object Counters {
    enum class UI {
        OnlineToolsPopup,
        Tools,
        Services,
        LeftoverIDEDirectories,
        ToolsOpenWebsite,
        ToolsSendFeedback,
        Notifications,
        SelfSettings,
        MainMenuTreeOfTruth,
        MainMenuServices,
    }
}
