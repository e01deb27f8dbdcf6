/*
 * The two tabs of the settings page; SettingsBody falls back to Settings.
 */
package compose.views.settings

enum class SettingsTabs {
    Settings,
    About,
}
