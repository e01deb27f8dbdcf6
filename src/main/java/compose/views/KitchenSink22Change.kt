/*
 * Callback that writes each new input text into the MutableState it was given.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSink22Change(private val state: MutableState<String>) : (String) -> Unit {
        override fun invoke(it: String) {
            state.value = it
        }
    }
