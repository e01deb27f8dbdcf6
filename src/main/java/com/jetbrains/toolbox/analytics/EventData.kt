/*
 * Wraps an arbitrary field map. Link and Tool build one-field events; for example, Tool("x") gives
 * {tool=x}.
 */
package com.jetbrains.toolbox.analytics

class EventData(override val fields: Map<String, Any?>) : EventField {
    constructor(vararg pairs: Pair<String, Any?>) : this(mapOf(*pairs))

    companion object {
        fun Link(url: String): EventData = EventData("link" to url)

        fun Tool(name: String): EventData = EventData("tool" to name)
    }
}
