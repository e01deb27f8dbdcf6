package compose.views.settings.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.components.Link
import navigation.LocalNavigator
import navigation.Screen
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun InternalSection() {
    val navigator = LocalNavigator.current
    Column(Modifier.padding(horizontal = APP_HORIZONTAL_PADDING)) {
        listOf(Screen.KitchenSink, Screen.TestWhatsNew(), Screen.LeftoverIDEDirectories()).forEach { screen ->
            Link(screen.getTitle(), onClick = { navigator.navigate(screen) })
        }
    }
}
