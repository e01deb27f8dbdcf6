/*
 * Suspending callable that navigates the window to the ProposeEnterpriseConfig screen for a given
 * machine config suggestion; EnterpriseConfigSubscription passes its invoke as a callback.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import navigation.Screen

internal class ProposeEnterpriseConfigNavigation(
    private val window: ToolboxWindow,
) {
    suspend operator fun invoke(suggestion: ToolboxEnterpriseMachineConfigSuggestion): Unit =
        window.navigator.navigate(Screen.ProposeEnterpriseConfig(suggestion))
}
