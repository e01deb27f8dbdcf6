/*
 * Binds the navigateBack shortcut to the current navigator's back while composed. It re-registers
 * when the window or navigator changes and removes the shortcut on dispose.
 */
package compose.jewel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import compose.navigation.navigateBack
import navigation.LocalNavigator

@Composable
fun NavigateBackHotkeyEffect() {
    val window = LocalApplicationWindow.current
    val navigator = LocalNavigator.current
    DisposableEffect(window, navigator) {
        val shortcut = window.addShortcut(navigateBack, true) { navigator.back() }
        onDispose { window.removeShortcut(shortcut) }
    }
}
