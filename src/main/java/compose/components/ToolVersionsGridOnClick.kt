/*
 * Private callable object that takes a feed item and an event generator and performs no action.
 */
package compose.components

import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.RemoteFeedItem

private object ToolVersionsGridOnClick {
    operator fun invoke(item: RemoteFeedItem, generator: EventGenerator) {}
}
