/*
 * Supplies event fields. plus merges two maps and the right side wins on duplicate keys; for
 * example, open + mouse gives {action=open, generator=mouse}.
 */
package com.jetbrains.toolbox.analytics

interface EventField {
    val fields: Map<String, Any?>

    operator fun plus(other: EventField): EventData = EventData(fields + other.fields)
}
