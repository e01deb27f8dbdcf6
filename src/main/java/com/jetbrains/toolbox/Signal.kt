/*
 * Keeps a list of suspending listeners and calls each in turn with a fired value. connect returns
 * a Subscription that removes that listener.
 */
package com.jetbrains.toolbox

import java.util.concurrent.CopyOnWriteArrayList

class Signal<T> {
    /**
     * The copy-on-write list lets listeners connect or unsubscribe while fire is iterating,
     * without the loop failing.
     */
    private val listeners = CopyOnWriteArrayList<suspend (T) -> Unit>()

    fun connect(listener: suspend (T) -> Unit): Subscription<T> {
        listeners.add(listener)
        return Subscription { listeners.remove(listener) }
    }

    suspend fun fire(value: T) {
        listeners.forEach { it(value) }
    }
}
