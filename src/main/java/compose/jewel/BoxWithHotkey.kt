/*
 * Shows content with a hover tooltip and binds a window-wide shortcut to an action for as long as
 * the box is composed.
 */
package compose.jewel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import compose.navigation.Hotkey

@Composable
fun BoxWithHotkey(hotkey: Hotkey, tooltip: String, action: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    val window = LocalApplicationWindow.current
    // The shortcut reads the latest action through this state, so passing a new lambda does not
    // re-register it. Only a new window or hotkey does, and the old shortcut is removed on
    // dispose.
    val currentAction by rememberUpdatedState(action)
    DisposableEffect(window, hotkey) {
        val shortcut = window.addShortcut(hotkey, false) { currentAction() }
        onDispose { window.removeShortcut(shortcut) }
    }
    TooltipArea(tooltip) {
        Box(content = content)
    }
}
