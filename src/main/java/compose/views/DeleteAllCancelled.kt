/*
 * Handles cancelling the delete-all prompt: it logs a debug message and hides the confirmation by
 * clearing its shared flag.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.analytics.EventGenerator
import org.tinylog.kotlin.Logger

internal class DeleteAllCancelled(
    private val confirmDeleteAllState: MutableState<Boolean>,
) : (EventGenerator) -> Unit {
    override fun invoke(generator: EventGenerator) {
        Logger.debug("\u000f7O_r\u000ecGs")
        confirmDeleteAllState.value = false
    }

}
