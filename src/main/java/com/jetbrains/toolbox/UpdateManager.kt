/*
 * Exposes the feed's self entry as a StateFlow, falling back to an empty UpdateInfo. It starts
 * eagerly in the application manager's scope and is seeded with the current feed value, so the
 * first read already matches the feed.
 */
package com.jetbrains.toolbox

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class UpdateManager(applicationManager: ApplicationManager) {
    val status: StateFlow<UpdateInfo> = applicationManager.feed.map { it.self ?: UpdateInfo() }
        .stateIn(applicationManager, SharingStarted.Eagerly, applicationManager.feed.value.self ?: UpdateInfo())
}
