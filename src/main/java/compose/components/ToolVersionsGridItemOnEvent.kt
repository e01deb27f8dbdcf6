/*
 * Private callable object whose invoke accepts an event generator and does nothing with it.
 */
package compose.components

import com.jetbrains.toolbox.analytics.EventGenerator

private object ToolVersionsGridItemOnEvent {
    operator fun invoke(generator: EventGenerator) {}
}
