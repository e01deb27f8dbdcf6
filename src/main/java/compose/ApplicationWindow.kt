/*
 * Declares what a top-level window offers: its AWT frame, a handle, default key handlers per event
 * type, shortcut registration and focus protection.
 */
package compose

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import compose.navigation.Hotkey
import java.awt.Frame
import java.awt.event.WindowEvent

interface ApplicationWindow {
    val window: Frame?
    val handle: Long
    val defaultKeyAction: MutableMap<KeyEventType, (KeyEvent) -> Boolean>

    fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean = true, action: () -> Unit): Shortcut

    fun removeShortcut(shortcut: Shortcut)

    fun preventWindowFocusLoss(block: () -> Unit)

    /**
     * Sends WINDOW_CLOSING so close listeners run as for a user close; does nothing without a
     * frame.
     */
    fun close() {
        window?.let { it.dispatchEvent(WindowEvent(it, WindowEvent.WINDOW_CLOSING)) }
    }
}
