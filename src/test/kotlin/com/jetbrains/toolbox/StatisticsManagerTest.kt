/*
 * Checks that StatisticsManager records and posts events only while statistics are enabled, and
 * keeps unsent events for the next flush. A LoopbackServer records each POST body.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class StatisticsManagerTest {
    /**
     * Toggles collection through the shared settings.
     */
    private fun SettingsManager.statistics(enabled: Boolean) =
        settings.update { it.copy(statistics = it.statistics.copy(enabled = enabled)) }

    @Test
    fun `events are recorded and sent only while statistics are enabled`() = runBlocking {
        LoopbackServer { _, _ -> 204 to "" }.use { server ->
            val settings = SettingsManager()
            val statistics = StatisticsManager(settings)

            settings.statistics(false)
            statistics.event(Counters.UI.Tools, EventAction.uninstall + EventGenerator.mouse)
            statistics.flush()
            // Events made while disabled are neither sent nor kept for later.
            assertEquals(emptyList(), server.requests)

            settings.statistics(true)
            statistics.event(Counters.UI.SelfSettings, EventAction.open + EventGenerator.hotkey + EventData.Tool("t"))
            statistics.countAndFlush("quit_menu_item")
            // The event and the counter go out together in one body, one line each.
            assertEquals(
                listOf("POST /statistics SelfSettings action=open generator=hotkey tool=t\nquit_menu_item\n"),
                server.requests,
            )
            statistics.flush()
            // A flush with nothing pending makes no request.
            assertEquals(1, server.requests.size)
        }
    }

    @Test
    fun `events the server did not take are sent with the next flush`() = runBlocking {
        // Read by the handler on each request, so changing it changes later answers.
        var code = 500
        LoopbackServer { _, _ -> code to "" }.use { server ->
            val settings = SettingsManager()
            settings.statistics(true)
            val statistics = StatisticsManager(settings)
            statistics.event(Counters.UI.Services, EventAction.launch + EventGenerator.mouse)
            statistics.flush()
            code = 204
            statistics.flush()
            assertEquals(2, server.requests.size)
            // After a 500, the same body is resent unchanged once the server accepts it.
            assertEquals(server.requests[0], server.requests[1])
        }
    }
}
