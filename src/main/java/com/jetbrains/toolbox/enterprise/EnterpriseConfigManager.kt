/*
 * Stores the organisation config in a properties file in the data directory and mirrors it in a
 * StateFlow, which is read once on construction. Joining writes the company name and URL, updates
 * the flow and then fires configChangedSignal. Leaving deletes the file, clears the flow and fires
 * the signal as well. The class is also an IO coroutine scope, which the invitation manager
 * launches its work into.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.Signal
import com.jetbrains.toolbox.loadProperties
import com.jetbrains.toolbox.propertiesOf
import com.jetbrains.toolbox.storeProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.nio.file.Files

class EnterpriseConfigManager : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {
    private val file = Environment.dataDir.resolve("enterprise.properties")
    private val configState = MutableStateFlow(load())

    val config: StateFlow<TbeMachineConfig?> = configState
    val configChangedSignal = Signal<Unit>()

    suspend fun joinOrganization(config: TbeMachineConfig) {
        storeProperties(file, propertiesOf("companyName" to config.companyName, "url" to config.url))
        configState.value = config
        // Listeners run after the flow already holds the new config, and fire suspends until every
        // listener has returned.
        configChangedSignal.fire(Unit)
    }

    suspend fun leaveOrganization() {
        Files.deleteIfExists(file)
        configState.value = null
        configChangedSignal.fire(Unit)
    }

    private fun load(): TbeMachineConfig? {
        val properties = loadProperties(file)
        // Without a companyName the result is null; a missing url becomes an empty string.
        return TbeMachineConfig(properties.getProperty("companyName") ?: return null, properties.getProperty("url") ?: "")
    }
}
