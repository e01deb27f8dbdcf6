/*
 * Handles a request to delete one application's leftovers. It logs the application's display name
 * and stores the application in shared state, marking it as the item awaiting confirmation.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import org.tinylog.kotlin.Logger

internal class SingleDeleteAction(
    private val application: Application,
    private val confirmDeleteState: MutableState<Application?>,
) : () -> Unit {
    override fun invoke() {
        Logger.debug(""",{:/{4X~----{+--$/2__x1-""" + application.displayName)
        confirmDeleteState.value = application
    }
}
