/*
 * Shows snackbars through a host state, which must be supplied with connect before calls have any
 * effect.
 */
package compose

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import com.jetbrains.toolbox.SnackbarInfo
import com.jetbrains.toolbox.manager.SnackbarManager

class SnackbarManagerImpl : SnackbarManager {
    private var hostState: SnackbarHostState? = null

    fun connect(hostState: SnackbarHostState) {
        this.hostState = hostState
    }

    /**
     * Before connect the result is null; afterwards an action click gives true and any dismissal
     * false.
     */
    override suspend fun showSnackbar(info: SnackbarInfo): Boolean? =
        hostState?.showSnackbar(info.message, info.actionLabel)?.let { it == SnackbarResult.ActionPerformed }
}
