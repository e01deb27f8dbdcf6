/*
 * Tracks at most one active enterprise account, taken from the first stored file on construction,
 * and replaces it on each successful sign-in. A refused or failed sign-in leaves the state
 * unchanged. Logout deletes the file, clears the active account when the ids match and fires the
 * shared logged-out signal.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.Signal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Properties

class ToolboxEnterpriseAccountProvider internal constructor(
    private val loggedOutSignal: Signal<Unit>,
    settingsManager: SettingsManager,
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {
    private val store = AccountStore("enterprise", settingsManager)
    /**
     * When several files exist, the directory listing order decides which one becomes active.
     */
    private val activeAccountState = MutableStateFlow(store.load().firstOrNull()?.let(::account))

    val activeAccount: StateFlow<ToolboxEnterpriseAccount?> = activeAccountState

    fun initiateLogin(config: TbeMachineConfig, login: String = AccountStore.defaultLogin) {
        launch {
            val properties = store.signIn(login) ?: return@launch
            // The company name comes from the machine config, not from the server reply, and is
            // saved with the account.
            properties.setProperty("companyName", config.companyName)
            // Deleting the old file before saving keeps a single stored account. If the new id
            // equals the old one, save simply rewrites that file.
            activeAccountState.value?.let { store.delete(it.id) }
            store.save(properties)
            activeAccountState.value = account(properties)
        }
    }

    suspend fun logout(id: String) {
        store.delete(id)
        if (activeAccountState.value?.id == id) activeAccountState.value = null
        // Fires even when the id did not belong to the active account.
        loggedOutSignal.fire(Unit)
    }

    private fun account(properties: Properties) = ToolboxEnterpriseAccount(
        properties.getProperty("id"),
        properties.getProperty("name"),
        properties.getProperty("email"),
        properties.getProperty("companyName"),
    )
}
