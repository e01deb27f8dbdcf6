/*
 * Adds a tab field naming the settings or the about tab.
 */
package com.jetbrains.toolbox.analytics

enum class Tab : EventField {
    settings, about;

    override val fields: Map<String, Any?>
        get() = mapOf("tab" to name)
}
