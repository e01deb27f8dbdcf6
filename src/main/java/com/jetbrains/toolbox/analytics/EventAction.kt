/*
 * Each action adds a single field: action, set to the constant's lowercase name.
 */
package com.jetbrains.toolbox.analytics

enum class EventAction : EventField {
    open, action, uninstall, launch, delete, ok, cancel, changeLanguage;

    override val fields: Map<String, Any?>
        get() = mapOf("action" to name)
}
