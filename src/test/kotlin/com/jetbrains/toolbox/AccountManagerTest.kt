/*
 * Checks account sign-in, persistence and logout against a LoopbackServer that accepts only one
 * login body. Persistence is tested by building a fresh AccountManager and SettingsManager over
 * the same data folder and comparing what they read back.
 */
package com.jetbrains.toolbox

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.accounts.jba
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class AccountManagerTest {
    private fun server() = LoopbackServer { _, body ->
        if (body == "login=demo") 200 to "id=u-1\nname=Demo User\nemail=demo@example.com" else 403 to ""
    }

    private suspend fun AccountManager.login(name: String) = withTimeout(10_000) {
        // Started undispatched so the collector is subscribed before initiateLogin can emit;
        // otherwise the event could be missed and the wait would time out.
        val event = async(start = CoroutineStart.UNDISPATCHED) { jba.authEvent.first() }
        jba.initiateLogin(name)
        event.await()
    }

    @Test
    fun `a signed-in account is kept in the data folder`() = runBlocking {
        server().use {
            val settings = SettingsManager()
            val account = AccountManager(settings).login("demo")
            assertEquals("Demo User", account?.fullName)
            // A second manager reading the folder sees the same account, so the sign-in was
            // written out.
            assertEquals(listOf(account), AccountManager(SettingsManager()).jba.accounts.value)
            assertEquals("u-1", SettingsManager().settings.value.jba.active)
        }
    }

    @Test
    fun `a refused sign-in keeps no account`() = runBlocking {
        server().use { server ->
            assertNull(AccountManager(SettingsManager()).login("stranger"))
            // The server logs method, path and body, so this shows exactly one POST was made.
            assertEquals(listOf("POST /auth/login login=stranger"), server.requests)
            assertEquals(emptyList(), AccountManager(SettingsManager()).jba.accounts.value)
        }
    }

    @Test
    fun `enterprise logout forgets the account and signals it`() = runBlocking {
        server().use {
            val accounts = AccountManager(SettingsManager())
            var loggedOut = 0
            accounts.loggedOutSignal.connect { loggedOut++ }
            // Enterprise login returns no result directly, so the test waits up to ten seconds for
            // the active account to appear.
            accounts.enterprise.initiateLogin(TbeMachineConfig("Acme", ""), "demo")
            val account = withTimeout(10_000) { accounts.enterprise.activeAccount.first { it != null } }!!
            assertEquals("Acme", AccountManager(SettingsManager()).enterprise.activeAccount.value?.companyName)
            accounts.enterprise.logout(account.id)
            // One logout fires the signal exactly once, and the account is cleared both in memory
            // and in the stored settings.
            assertEquals(1, loggedOut)
            assertNull(accounts.enterprise.activeAccount.value)
            assertNull(AccountManager(SettingsManager()).enterprise.activeAccount.value)
        }
    }
}
