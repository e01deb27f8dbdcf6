/*
 * Adds a notification field; confirmUninstall is the only value.
 */
package com.jetbrains.toolbox.analytics

enum class Notification : EventField {
    confirmUninstall;

    override val fields: Map<String, Any?>
        get() = mapOf("notification" to name)
}
