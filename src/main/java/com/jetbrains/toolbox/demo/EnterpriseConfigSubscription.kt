/*
 * Function object that yields a Subscription for enterprise machine config suggestions, built from
 * the window's enterprise invite manager.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion

internal class EnterpriseConfigSubscription(
    private val window: ToolboxWindow,
) : (DisposableEffectScope) -> Subscription<ToolboxEnterpriseMachineConfigSuggestion> {
    /**
     * Each call creates a new ProposeEnterpriseConfigNavigation, whose invoke is passed to
     * candidateUserConfig as the callback.
     */
    override fun invoke(scope: DisposableEffectScope): Subscription<ToolboxEnterpriseMachineConfigSuggestion> =
        window.enterpriseInviteManager.candidateUserConfig(ProposeEnterpriseConfigNavigation(window)::invoke)
}
