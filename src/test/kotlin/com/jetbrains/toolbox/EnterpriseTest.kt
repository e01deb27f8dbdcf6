/*
 * Checks how enterprise config offers are picked up, accepted and left, against a LoopbackServer
 * that gives the same answer to every request. Persistence is checked by building a fresh
 * EnterpriseConfigManager.
 */
package com.jetbrains.toolbox

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class EnterpriseTest {
    @Test
    fun `an offered config is proposed, accepted and left`() = runBlocking {
        LoopbackServer { _, _ -> 200 to """<offer companyName="Acme" url="/enterprise/config"/>""" }.use {
            val configs = EnterpriseConfigManager()
            val invitations = EnterpriseInvitationManager(configs, SettingsManager())
            val offered = CompletableDeferred<ToolboxEnterpriseMachineConfigSuggestion>()
            // The offer arrives later through this callback, so a deferred carries it to the test.
            invitations.candidateUserConfig { offered.complete(it) }
            val suggestion = withTimeout(10_000) { offered.await() }
            // The relative URL in the offer is resolved against the server's base URL.
            assertEquals(TbeMachineConfig("Acme", System.getProperty("toolbox.baseUrl") + "/enterprise/config"), suggestion.config)

            var invited = 0
            var changed = 0
            invitations.invitationSignal.connect { invited++ }
            configs.configChangedSignal.connect { changed++ }
            invitations.accept(suggestion)
            assertEquals(suggestion.config, EnterpriseConfigManager().config.value)

            configs.leaveOrganization()
            // Accepting fires the invitation signal once, and accepting plus leaving together
            // change the config twice.
            assertEquals(1 to 2, invited to changed)
            assertNull(configs.config.value)
            // Leaving is persisted too.
            assertNull(EnterpriseConfigManager().config.value)
        }
    }

    @Test
    fun `no offer is proposed when the server has none`() = runBlocking {
        LoopbackServer { _, _ -> 404 to "" }.use { server ->
            val configs = EnterpriseConfigManager()
            var offers = 0
            EnterpriseInvitationManager(configs, SettingsManager()).candidateUserConfig { offers++ }
            // Waits for the first request, then allows a short grace period for any late callback
            // before checking that none came.
            withTimeout(10_000) { while (server.requests.isEmpty()) delay(10) }
            delay(200)
            assertEquals(0, offers)
        }
    }
}
