/*
 * Saves whether an application's project list is expanded into stored settings, keyed by
 * application id, replacing any earlier value.
 */
package compose.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.manager.StorageManager
import kotlinx.coroutines.flow.updateAndGet

internal suspend fun updateDisplayLists(applicationId: String, storageManager: StorageManager, listExpandedState: MutableState<Boolean>) {
    // The update lambda builds a fresh map copy rather than mutating shared state.
    storageManager.storage.updateAndGet {
        val cur = it.displayProjectLists.toMutableMap()
        cur[applicationId] = listExpandedState.value
        it.copy(displayProjectLists = cur)
    }
}
