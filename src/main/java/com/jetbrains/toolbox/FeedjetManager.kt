/*
 * Offers proposed tools that are not installed to subscribers, each tool id at most once per
 * manager. A new subscriber's callback receives whatever is pending right away. Every later feed
 * change fires pending items to all subscribers while at least one is connected.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

class FeedjetManager(private val applicationManager: ApplicationManager) {
    private val proposals = Signal<RemoteFeedItem>()
    private val subscribers = AtomicInteger()
    /**
     * Ids already offered, guarded by the synchronized block in pending so concurrent calls cannot
     * offer one id twice.
     */
    private val handed = mutableSetOf<String>()

    init {
        applicationManager.launch {
            applicationManager.feed.collect { if (subscribers.get() > 0) pending().forEach { proposals.fire(it) } }
        }
    }

    fun proposeInstallItem(callback: suspend (RemoteFeedItem) -> Unit): Subscription<RemoteFeedItem> {
        val subscription = proposals.connect(callback)
        subscribers.incrementAndGet()
        applicationManager.launch { pending().forEach { callback(it) } }
        return Subscription {
            subscription.unsubscribe()
            subscribers.decrementAndGet()
        }
    }

    suspend fun installFeedjet(item: RemoteFeedItem) =
        applicationManager.installApplication(item.applicationType, item.build)

    private fun pending(): List<RemoteFeedItem> = synchronized(handed) {
        val feed = applicationManager.feed.value
        val installed = applicationManager.state.value.local.map { it.feedItem.applicationType }
        // Picks the last feed build of each proposed id, skipping ids already handed out or
        // installed; ids with no build in the feed are dropped without being marked.
        feed.propose.filter { it !in handed && it !in installed }
            .mapNotNull { id -> feed.tools.lastOrNull { it.applicationType == id } }
            .onEach { handed += it.applicationType }
    }
}
