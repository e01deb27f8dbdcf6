/*
 * Function object returning a Subscription of tool items from the application manager, passing a
 * LicenseAgreementNavigation's invoke as the callback given to askToAcceptLicenseAgreement.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.ToolAndItem

internal class LicenseAgreementSubscription(
    private val window: ToolboxWindow,
) : (DisposableEffectScope) -> Subscription<ToolAndItem> {
    override fun invoke(scope: DisposableEffectScope): Subscription<ToolAndItem> =
        window.applicationManager.askToAcceptLicenseAgreement(LicenseAgreementNavigation(window)::invoke)
}
