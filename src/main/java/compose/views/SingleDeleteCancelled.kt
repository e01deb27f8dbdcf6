/*
 * Dismisses a pending single-directory delete. It logs a debug message ending with the
 * application's display name and clears the shared confirmation state to null, which restarts the
 * rescan in LeftoverIDEDirectories that is keyed on that state.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import org.tinylog.kotlin.Logger

internal class SingleDeleteCancelled(
    private val application: Application,
    private val confirmDeleteState: MutableState<Application?>,
) : (EventGenerator) -> Unit {
    override fun invoke(generator: EventGenerator) {
        Logger.debug("""${"\u0019"}5(l${"[UO]"}v1o2i""" + application.displayName)
        confirmDeleteState.value = null
    }
}
