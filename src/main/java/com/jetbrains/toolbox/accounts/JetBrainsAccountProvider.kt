/*
 * Keeps the list of signed-in accounts, loaded from disk on construction, and signs in new
 * accounts on its own IO scope. initiateLogin returns immediately. The launched coroutine signs
 * in, saves the properties, replaces any account with the same id, marks the account active in
 * settings and then emits the result on authEvent.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Properties

/**
 * The SupervisorJob keeps one failed login from cancelling the scope for later ones.
 */
class JetBrainsAccountProvider internal constructor(
    private val settingsManager: SettingsManager,
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {
    private val store = AccountStore("jba", settingsManager)
    private val accountsState = MutableStateFlow(store.load().map(::account))
    /**
     * With no replay, an event emitted while nobody collects is lost. The single extra buffer slot
     * lets emit proceed past one slow collector.
     */
    private val authEvents = MutableSharedFlow<JetBrainsAccount?>(extraBufferCapacity = 1)

    val accounts: StateFlow<List<JetBrainsAccount>> = accountsState

    /** Emits the signed-in account after each sign-in attempt, null when it was refused. */
    val authEvent: SharedFlow<JetBrainsAccount?> = authEvents

    fun initiateLogin(login: String = AccountStore.defaultLogin) {
        launch {
            val account = store.signIn(login)?.also(store::save)?.let(::account)
            if (account != null) {
                // Removing the same id first keeps one entry per id; for example, [a, b] plus a
                // new a gives [b, a].
                accountsState.update { accounts -> accounts.filter { it.id != account.id } + account }
                settingsManager.settings.update { it.copy(jba = it.jba.copy(active = account.id)) }
            }
            // Emitted after the list and settings are updated, so collectors already see the new
            // account as active; a refusal emits null.
            authEvents.emit(account)
        }
    }

    private fun account(properties: Properties) =
        JetBrainsAccount(properties.getProperty("id"), properties.getProperty("name"), properties.getProperty("email"))
}
