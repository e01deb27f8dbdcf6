/*
 * Runs the given callback on unsubscribe. Signal.connect builds one that removes its listener.
 */
package com.jetbrains.toolbox

class Subscription<T>(private val onUnsubscribe: () -> Unit) {
    fun unsubscribe() = onUnsubscribe()
}
