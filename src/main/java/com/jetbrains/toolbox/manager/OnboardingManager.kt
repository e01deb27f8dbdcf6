/*
 * Persists technical onboarding progress, a finished flag and a step number, to a properties file
 * and exposes both as read-only state flows. Values load once at construction, and each setter
 * updates its flow and then rewrites both values together.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.loadProperties
import com.jetbrains.toolbox.propertiesOf
import com.jetbrains.toolbox.storeProperties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OnboardingManager {
    private val file = Environment.dataDir.resolve("onboarding.properties")
    private val finished: MutableStateFlow<Boolean>
    private val step: MutableStateFlow<Int>

    init {
        val p = loadProperties(file)
        // Any value other than a case-insensitive true, including a missing key, reads as false.
        finished = MutableStateFlow(p.getProperty("finished").toBoolean())
        // A missing or non-numeric step starts at 0.
        step = MutableStateFlow(p.getProperty("step")?.toIntOrNull() ?: 0)
    }

    val technicalOnboardingFinished: StateFlow<Boolean> = finished
    val currentTechnicalStep: StateFlow<Int> = step

    fun setTechnicalStep(step: Int) {
        this.step.value = step
        save()
    }

    fun complete() {
        finished.value = true
        save()
    }

    @Synchronized
    private fun save() = storeProperties(file, propertiesOf("finished" to finished.value, "step" to step.value))
}
