/*
 * Holds the application's own settings as nested immutable groups. Every group is fully defaulted,
 * so SelfSettings() is a complete configuration. Callers change it with copy, as the account
 * provider does when it sets jba.active.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.UpdateInfo

data class SelfSettings(
    val ui: Ui = Ui(),
    val autostart: Boolean = false,
    val update: Update = Update(),
    val statistics: Statistics = Statistics(),
    val proxy: Proxy = Proxy(),
    val internal: Internal = Internal(),
    val jba: Jba = Jba(),
) {
    data class Ui(
        val language: UILanguage = UILanguage.EN,
        val theme: Theme = Theme.System,
        val hotkey: String = "",
        val windowMode: Boolean = true,
    )

    data class Update(val installAutomatically: Boolean = false, val filter: Filter = Filter())

    /**
     * The default quality level is named release, has no translation, an empty description and
     * order 0.
     */
    data class Filter(val quality: UpdateInfo.Level = UpdateInfo.Level("release", null, "", 0))

    data class Statistics(val enabled: Boolean = false)

    /**
     * An empty host and port 0 are the defaults while the proxy is disabled.
     */
    data class Proxy(
        val isEnabled: Boolean = false,
        val host: String = "",
        val port: Int = 0,
        val configurationUrl: String = "",
    )

    data class Internal(
        val enabled: Boolean = false,
        val allowKitchenSink: Boolean = false,
        val reuseWindowTimeoutMillis: Long = 0L,
    )

    /**
     * Id of the active signed-in account, or null when none is chosen.
     */
    data class Jba(val active: String? = null)
}
