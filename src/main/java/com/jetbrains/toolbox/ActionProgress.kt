/*
 * Tracks one titled operation's cancel flag as an observable StateFlow; workers poll isCanceled
 * while running and cancel() sets it.
 */
package com.jetbrains.toolbox

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class ActionProgress(title: String, isCancelable: Boolean = true) {
    data class State(val title: String, val isCancelable: Boolean, val isCanceled: Boolean = false)

    private val mutableState = MutableStateFlow(State(title, isCancelable))
    val state: StateFlow<State> = mutableState

    val isCanceled: Boolean
        get() = state.value.isCanceled

    fun cancel() {
        // Ignored when the progress was created non-cancelable, so the flag stays false.
        mutableState.update { if (it.isCancelable) it.copy(isCanceled = true) else it }
    }
}
