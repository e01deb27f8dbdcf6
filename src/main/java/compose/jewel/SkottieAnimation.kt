/*
 * Plays a Skottie animation on a Canvas by driving its frame time from the frame clock, either
 * looping or stopping at the end.
 */
package compose.jewel

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import org.jetbrains.skia.Rect
import org.jetbrains.skia.skottie.Animation

@Composable
fun SkottieAnimation(animation: Animation, loop: Boolean, scale: Float, modifier: Modifier = Modifier) {
    val time = remember(animation) { mutableStateOf(0f) }
    LaunchedEffect(animation, loop) {
        val duration = animation.duration
        // Timing starts from the first frame after the effect launches, so changing animation or
        // loop restarts playback from zero.
        val start = withFrameNanos { it }
        // A zero or negative duration skips the loop and leaves time at 0.
        while (duration > 0f) {
            val elapsed = withFrameNanos { (it - start) / 1_000_000_000f }
            if (!loop && elapsed >= duration) {
                time.value = duration
                break
            }
            // Wraps the elapsed time: 5.3 s into a 2 s animation gives 1.3 s. Without loop, time
            // is held at the duration and the loop ends.
            time.value = elapsed % duration
        }
    }
    Canvas(modifier) {
        // time is read only here, in the draw phase, so each tick redraws without recomposing.
        animation.seekFrameTime(time.value)
        drawIntoCanvas {
            animation.render(it.nativeCanvas, Rect.makeWH(animation.width * scale, animation.height * scale))
        }
    }
}
