/*
 * Builds the port input's change handler, which parses the text and always enables the proxy. For
 * example, "8080" stores 8080, while "", "80a" or text beyond the Int range stores 0.
 */
package compose.views.settings.components

import com.jetbrains.toolbox.SettingsManager
import kotlinx.coroutines.flow.update

internal fun ProxySectionPortChange(settingsManager: SettingsManager): (String) -> Unit = { value ->
    settingsManager.settings.update { settings ->
        settings.copy(
            proxy = settings.proxy.copy(port = value.toIntOrNull() ?: 0, isEnabled = true)
        )
    }
}
