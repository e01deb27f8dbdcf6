/*
 * Fills the available space with a loader centred both ways, labelled with the message carried by
 * the screen.
 */
package compose.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import compose.components.Loader
import navigation.Screen

@Composable
internal fun ModalAction(screen: Screen.ModalAction) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Loader(screen.message)
    }
}
