/*
 * Checks that settings, storage, onboarding and agreement state written by one manager instance
 * are read back by a fresh one. It also covers leftover-folder cleanup and what the feed yields. A
 * ToolFeedServer per test provides a fresh data folder and base URL.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.UILanguage
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StorageManager
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Test

class CoreStateTest {
    private val server = ToolFeedServer()

    @After
    fun close() = server.close()

    @Test
    fun settingsAndStorageSurviveRestart() {
        // Written through one SettingsManager and read by a new one to show persistence.
        SettingsManager().settings.update {
            it.copy(ui = it.ui.copy(language = UILanguage.DE, theme = Theme.Dark), proxy = it.proxy.copy(host = "h", port = 3))
        }
        StorageManager().storage.update { it.copy(displayProjectLists = mapOf("demo" to true)) }
        val settings = SettingsManager()
        assertEquals(UILanguage.DE, settings.settings.value.ui.language)
        assertEquals(3, settings.settings.value.proxy.port)
        // The theme manager derives dark mode from the saved setting.
        assertTrue(ThemeManager(settings).isDarkTheme)
        assertEquals(mapOf("demo" to true), StorageManager().storage.value.displayProjectLists)
    }

    @Test
    fun onboardingAndAgreementSurviveRestart() {
        // Each OnboardingManager here is new, so every check reads persisted state.
        OnboardingManager().setTechnicalStep(2)
        assertEquals(2, OnboardingManager().currentTechnicalStep.value)
        assertFalse(OnboardingManager().technicalOnboardingFinished.value)
        OnboardingManager().complete()
        assertTrue(OnboardingManager().technicalOnboardingFinished.value)
        assertFalse(EndUserAgreementManager().accepted)
        EndUserAgreementManager().accept()
        assertTrue(EndUserAgreementManager().accepted)
    }

    @Test
    fun leftoversOfUninstalledToolsAreRemoved() = runBlocking<Unit> {
        val manager = ApplicationManager(SettingsManager())
        manager.installApplication("demo-ide", "101")
        // A folder for a tool that is not installed; the installed demo-ide must not be reported
        // alongside it.
        val leftover = server.dataDir.resolve("apps/old-ide/7")
        Files.createDirectories(leftover)
        Files.write(leftover.resolve("lib.jar"), ByteArray(10))
        val usage = ApplicationDiskUsage(manager)
        val found = usage.findLeftoverIDEDirs().single()
        assertEquals("old-ide", found.application.fullName)
        // The single 10-byte file gives a size of 10.
        assertEquals(10L, found.info.size)
        usage.removeLeftoverIDEDirs(listOf(found))
        // Removal deletes the tool's whole folder, not just the build.
        assertTrue(Files.notExists(leftover.parent))
        assertTrue(usage.findLeftoverIDEDirs().isEmpty())
    }

    @Test
    fun feedOffersSelfUpdateServicesAndProposal() = runBlocking<Unit> {
        val manager = ApplicationManager(SettingsManager())
        val proposed = mutableListOf<String>()
        FeedjetManager(manager).proposeInstallItem { proposed += it.applicationType }
        manager.checkForUpdates()
        val service = ServiceManager(manager).getService("svc")?.info?.value
        // The feed's relative service URL is resolved against the base URL.
        assertEquals(Environment.baseUrl + "/services/svc", service?.instanceUrl)
        // Update levels come out in feed order.
        assertEquals(listOf("release", "eap"), UpdateManager(manager).status.value.filter.levels.map { it.name })
        // Proposals arrive asynchronously, so the list is polled for up to five seconds.
        withTimeout(5000) { while (proposed.isEmpty()) delay(10) }
        assertEquals(listOf("demo-ide"), proposed)
    }
}
