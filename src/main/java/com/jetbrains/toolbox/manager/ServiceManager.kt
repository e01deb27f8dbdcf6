/*
 * Mirrors the feed's service list as an eagerly shared state flow and looks services up by id. It
 * also exposes a signal for showing the window.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.Signal
import com.jetbrains.toolbox.datamodel.ServiceInstance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ServiceManager(applicationManager: ApplicationManager) {
    class Service(val id: String, val info: StateFlow<ServiceInstance?>)

    /**
     * The flow runs in the application manager's scope and starts from the feed's current
     * services, so a value is available at once, before any emission.
     */
    val services: StateFlow<List<ServiceInstance>> = applicationManager.feed.map { it.services }
        .stateIn(applicationManager, SharingStarted.Eagerly, applicationManager.feed.value.services)

    val showWindowSignal = Signal<Unit>()

    /**
     * The returned flow holds a snapshot taken at lookup and does not follow later feed changes;
     * an unknown id gives null.
     */
    fun getService(id: String): Service? =
        services.value.firstOrNull { it.id == id }?.let { Service(id, MutableStateFlow(it)) }
}
