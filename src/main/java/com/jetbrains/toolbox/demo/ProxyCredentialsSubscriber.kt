/*
 * Handles a settings-manager request for proxy credentials by showing an edit-proxy snackbar for
 * that proxy URL in a coroutine launched on the window.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.SnackbarInfo
import com.jetbrains.toolbox.Subscription
import compose.views.settings.SettingsFields
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.Screen

class ProxyCredentialsSubscriber(private val window: ToolboxWindow) {
    operator fun invoke(scope: DisposableEffectScope): Subscription<String> {
        return window.settingsManager.onProxyCredentialsRequired { proxyUrl ->
            window.launch {
                val result = window.snackbarManager.showSnackbar(SnackbarInfo.editProxySettings(proxyUrl))

                // Only a result of exactly true disables the proxy; any other result opens
                // Settings scrolled to the proxy field.
                if (result == true) {
                    // The update call applies the copy to the current settings and keeps every
                    // other setting and proxy field.
                    window.settingsManager.settings.update { settings ->
                        settings.copy(proxy = settings.proxy.copy(isEnabled = false))
                    }
                }
                else {
                    window.navigator.navigate(Screen.Settings(scrollToField = SettingsFields.Proxy))
                }
            }
        }
    }
}
