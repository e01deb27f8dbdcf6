/*
 * Adds a selectedItem field. mapValueToEventData matches exact constant names only, so "Remove"
 * returns null.
 */
package com.jetbrains.toolbox.analytics

enum class SelectedItem : EventField {
    remove;

    override val fields: Map<String, Any?>
        get() = mapOf("selectedItem" to name)

    companion object {
        fun mapValueToEventData(value: String): SelectedItem? = entries.firstOrNull { it.name == value }
    }
}
