/*
 * Lists links to internal screens, each title translated through LocalI18n and navigating to its
 * screen on click.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.Link
import navigation.LocalNavigator
import navigation.Screen
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun InternalSection() {
    val navigator = LocalNavigator.current
    Column(Modifier.padding(horizontal = APP_HORIZONTAL_PADDING)) {
        // Titles are keys passed to tr, so adding an entry needs only a screen and a key; the
        // pairs are rebuilt on every recomposition.
        listOf(
            Screen.KitchenSink to "Kitchen sink", Screen.TestWhatsNew() to "Test what's new",
            Screen.LeftoverIDEDirectories() to "Leftover directories",
        ).forEach { (screen, title) ->
            Link(LocalI18n.current.tr(title), onClick = { navigator.navigate(screen) })
        }
    }
}
