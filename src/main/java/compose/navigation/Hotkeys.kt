/*
 * Defines the app's keyboard shortcuts, using Command on macOS and Control elsewhere as the menu
 * modifier. It also adds Navigator helpers for going back and for opening the About tab in
 * settings.
 */
package compose.navigation

import com.jetbrains.toolbox.OS
import compose.views.settings.SettingsTabs
import java.awt.event.KeyEvent
import navigation.Screen

/**
 * Evaluated on each access, though the hotkeys below read it only once, when they are initialized.
 */
private val menuKey: Int
    get() = if (OS.isMac()) KeyEvent.VK_META else KeyEvent.VK_CONTROL

val navigateBack = Hotkey(KeyEvent.VK_ESCAPE)
val navigateToSettings = Hotkey(menuKey, KeyEvent.VK_COMMA)
val navigateToKitchenSink = Hotkey(listOf(menuKey, KeyEvent.VK_SHIFT), KeyEvent.VK_K)
val checkForUpdates = Hotkey(menuKey, KeyEvent.VK_R)
val quitApp = Hotkey(menuKey, KeyEvent.VK_Q)
val updateToolbox = Hotkey(menuKey, KeyEvent.VK_U)
val dragUp = Hotkey(KeyEvent.VK_UP)

fun Navigator.navigateBack() = back()

fun Navigator.navigateToAbout() = navigate(Screen.Settings(selectedTab = SettingsTabs.About))
