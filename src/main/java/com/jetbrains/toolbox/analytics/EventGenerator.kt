/*
 * Adds a generator field recording mouse or hotkey. Mouse is an alias for mouse.
 */
package com.jetbrains.toolbox.analytics

enum class EventGenerator : EventField {
    mouse, hotkey;

    override val fields: Map<String, Any?>
        get() = mapOf("generator" to name)

    companion object {
        val Mouse: EventGenerator get() = mouse
    }
}
