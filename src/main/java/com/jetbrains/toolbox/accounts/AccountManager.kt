/*
 * Creates both account providers over the shared settings, plus a logged-out signal that the
 * enterprise provider fires. Extension members give callers access to the internal providers.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.Signal

class AccountManager(settingsManager: SettingsManager) {
    val loggedOutSignal = Signal<Unit>()
    internal val jbaProvider = JetBrainsAccountProvider(settingsManager)
    internal val enterpriseProvider = ToolboxEnterpriseAccountProvider(loggedOutSignal, settingsManager)
}

val AccountManager.jba: JetBrainsAccountProvider
    get() = jbaProvider

/**
 * Renames the JVM getter so that it does not compile to the same signature as getEnterprise below.
 */
@get:JvmName("enterprise")
val AccountManager.enterprise: ToolboxEnterpriseAccountProvider
    get() = enterpriseProvider

fun AccountManager.getEnterprise(): ToolboxEnterpriseAccountProvider = enterprise
