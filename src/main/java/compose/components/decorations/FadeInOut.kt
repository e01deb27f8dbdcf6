/*
 * Holds a shared 200 ms FastOutSlowInEasing tween, and a fade-only AnimatedVisibility wrapper that
 * uses it for both entering and leaving.
 */
package compose.components.decorations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

fun <T> defaultTween(durationMillis: Int = 200): TweenSpec<T> = tween(durationMillis, easing = FastOutSlowInEasing)

@Composable
fun FadeInOut(
    isVisible: Boolean = false,
    modifier: Modifier = Modifier,
    visible: Boolean = isVisible,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    AnimatedVisibility(visible, modifier, enter = fadeIn(defaultTween()), exit = fadeOut(defaultTween()), content = content)
}
