package compose.views

import androidx.compose.runtime.Composable
import navigation.Screen

@Composable
fun ScreenView(screen: Screen) {
}
