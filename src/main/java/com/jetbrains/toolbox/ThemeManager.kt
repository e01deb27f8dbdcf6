package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Theme

class ThemeManager(private val settingsManager: SettingsManager) {
    private val systemDark: Boolean by lazy {
        OS.isMac && runCatching {
            val process = ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").start()
            process.inputStream.bufferedReader().readText().contains("Dark")
        }.getOrDefault(false)
    }

    val isDarkTheme: Boolean
        get() = when (settingsManager.settings.value.ui.theme) {
            Theme.Dark -> true
            Theme.Light -> false
            Theme.System -> systemDark
        }
}
