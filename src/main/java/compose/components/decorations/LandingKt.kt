/*
 * Modifiers that draw attention to an element: one scrolls it into view, the other paints a fading
 * hover-colored background. Composed gives each call site its own remembered requester or state.
 */
package compose.components.decorations

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import unnamed.HOVER_BACKGROUND

fun Modifier.land(enabled: Boolean): Modifier = composed {
    val relocationRequester = remember { BringIntoViewRequester() }
    // Keyed on enabled, so the scroll runs again only when the flag changes and is true, not on
    // every recomposition.
    LaunchedEffect(enabled) {
        if (enabled) {
            relocationRequester.bringIntoView()
        }
    }
    bringIntoViewRequester(relocationRequester)
}

fun Modifier.highlight(
    enabled: Boolean,
    delayMillis: Int = 250
): Modifier = composed {
    val landedState = remember { mutableStateOf(false) }
    val tweenSpec = tween<Float>(2_200, delayMillis, LinearOutSlowInEasing)
    // Starts fully highlighted and fades out once the effect marks it as landed.
    val alpha by animateFloatAsState(if (enabled && !landedState.value) 1f else 0f, tweenSpec)
    // Runs after the first composition and flips the target to 0, so alpha animates from 1 down to
    // 0 over 2,200 ms after the delay.
    LaunchedEffect(enabled) { landedState.value = enabled }
    background(HOVER_BACKGROUND.current.copy(alpha = alpha))
}
