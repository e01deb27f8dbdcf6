/*
 * Decides whether the UI is dark from the theme stored in settings. A Compose state tracks that
 * theme, so readers of isDarkTheme recompose when settings change. The System choice is resolved
 * once, by asking the macOS defaults tool for AppleInterfaceStyle. On other systems, or when the
 * command fails, System counts as light.
 */
package com.jetbrains.toolbox

import androidx.compose.runtime.mutableStateOf
import com.jetbrains.toolbox.datamodel.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThemeManager(private val settingsManager: SettingsManager) {
    private val theme = mutableStateOf(settingsManager.settings.value.ui.theme)

    /**
     * Computed at most once per manager, so a system theme change after the first System read is
     * not seen.
     */
    private val systemDark: Boolean by lazy {
        OS.isMac && runCatching {
            val process = ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").start()
            process.inputStream.bufferedReader().readText().contains("Dark")
        }.getOrDefault(false)
    }

    init {
        // This scope is never cancelled here, so the collector copies every new theme into the
        // state for as long as the process runs.
        CoroutineScope(Dispatchers.Default).launch { settingsManager.settings.collect { theme.value = it.ui.theme } }
    }

    val isDarkTheme: Boolean
        get() = when (theme.value) {
            Theme.Dark -> true
            Theme.Light -> false
            Theme.System -> systemDark
        }
}
