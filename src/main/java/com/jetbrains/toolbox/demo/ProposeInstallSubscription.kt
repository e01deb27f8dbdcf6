/*
 * Function object returning a Subscription of remote feed items from the feedjet manager, giving
 * proposeInstallItem a ProposeInstallNavigation's invoke as the callback that opens the install
 * proposal.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.datamodel.RemoteFeedItem

internal class ProposeInstallSubscription(
    private val window: ToolboxWindow,
) : (DisposableEffectScope) -> Subscription<RemoteFeedItem> {
    override fun invoke(scope: DisposableEffectScope): Subscription<RemoteFeedItem> =
        window.feedjetManager.proposeInstallItem(ProposeInstallNavigation(window)::invoke)
}
