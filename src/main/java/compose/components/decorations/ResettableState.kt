/*
 * Provides a MutableState that snaps back to its initial value a fixed time after being set to
 * anything else. The revert runs in a coroutine scope supplied by the caller.
 */
package compose.components.decorations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ResettableState<T>(
    private val initial: T,
    private val durationMillis: Long,
    private val scope: CoroutineScope,
) : MutableState<T> {
    private val state = mutableStateOf(initial)
    private var resetJob: Job? = null

    override var value: T
        get() = state.value
        set(newValue) {
            // Each write cancels the pending revert, so repeated writes restart the timer. With
            // 2000 ms, setting true at 0 and again at 1500 reverts at 3500.
            resetJob?.cancel()
            state.value = newValue
            // Writing the initial value, compared with equals, schedules nothing.
            if (newValue != initial) {
                resetJob = scope.launch {
                    delay(durationMillis)
                    state.value = initial
                }
            }
        }

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = { value = it }
}

/**
 * Remembered only by key, so new initial, durationMillis or scope arguments take effect only when
 * key changes.
 */
@Composable
fun <T> rememberResettableState(key: Any?, initial: T, durationMillis: Long, scope: CoroutineScope): MutableState<T> =
    remember(key) { ResettableState(initial, durationMillis, scope) }
