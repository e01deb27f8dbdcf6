/*
 * Adds a type field; online is the only value.
 */
package com.jetbrains.toolbox.analytics

enum class EventType : EventField {
    online;

    override val fields: Map<String, Any?>
        get() = mapOf("type" to name)
}
