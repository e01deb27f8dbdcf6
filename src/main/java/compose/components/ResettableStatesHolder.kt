/*
 * Caches resettable Boolean states per project entry key so composables share one state per entry.
 * rememberResettableListState builds a state for each listed entry, while getOrPut returns the
 * cached state or creates and caches one.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import compose.components.decorations.rememberResettableState
import kotlinx.coroutines.CoroutineScope

class ResettableStatesHolder(private val coroutineScope: CoroutineScope, private val openingStateDuration: Long) {
    private val resettableStates: MutableMap<String, MutableState<Boolean>> = mutableMapOf()

    @Composable
    fun rememberResettableListState(list: List<ApplicationManagerModelProjectEntry>) {
        val map: MutableMap<String, MutableState<Boolean>> = mutableMapOf()

        list.forEach { entryModel ->
            val (key, state) = entryModel.key to rememberResettableState(entryModel.openingKey, false, openingStateDuration, coroutineScope)
            map[key] = state
        }
        // remember without keys runs putAll only on the first composition, so entries arriving in
        // later recompositions reach the map only through getOrPut.
        remember { resettableStates.putAll(map) }
    }

    @Composable
    fun getOrPut(entry: ApplicationManagerModelProjectEntry, scope: CoroutineScope): MutableState<Boolean> {
        val key = entry.key
        // A cached state wins even when it came from another coroutine scope.
        return resettableStates[key] ?: rememberResettableState(entry.openingKey, false, openingStateDuration, scope)
            .also { resettableStates[key] = it }
    }
}
