/*
 * Suspending callable that opens the ProposeInstall screen for a remote feed item, but first waits
 * until navigation is allowed.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import kotlinx.coroutines.flow.first
import navigation.Screen

internal class ProposeInstallNavigation(
    private val window: ToolboxWindow,
) {
    suspend operator fun invoke(item: RemoteFeedItem) {
        // Suspends until the current screen flow emits a screen whose allowNavigation is true;
        // that screen value is discarded.
        window.navigator.current.first { it.allowNavigation }
        window.navigator.navigate(Screen.ProposeInstall(item))
    }
}
