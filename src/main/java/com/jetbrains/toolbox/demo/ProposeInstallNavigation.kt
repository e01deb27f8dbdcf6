package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import navigation.Screen

internal class ProposeInstallNavigation(
    private val window: ToolboxWindow,
) {
    suspend operator fun invoke(item: RemoteFeedItem): Unit =
        window.navigator.navigate(Screen.ProposeInstall(item))
}
