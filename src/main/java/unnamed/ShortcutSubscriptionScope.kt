/*
 * Registers shortcuts on a window and appends each returned Shortcut to a list the caller owns, so
 * the caller keeps every registration for later removal.
 */
package unnamed

import compose.ApplicationWindow
import compose.Shortcut
import compose.navigation.Hotkey

class ShortcutSubscriptionScope(private val subscriptions: MutableList<Shortcut>, private val window: ApplicationWindow) {
    fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean = true, action: () -> Unit) {
        subscriptions.add(window.addShortcut(hotkey, onPreviewEvent, action))
    }
}
