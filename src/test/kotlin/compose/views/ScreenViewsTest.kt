/*
 * Drives the real screens through WindowBodyDispatcher in Compose UI tests, with managers over a
 * fresh temporary data folder per test. Tests seed files in that folder, open a screen with show()
 * and act through semantics nodes. They then check the navigator, the folder or a fresh manager.
 * TestWindow supplies an ApplicationWindow with no native window, so shortcuts are created but
 * never attached.
 */
package compose.views

import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.Feed
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.LoopbackServer
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.ToolAndItem
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.accounts.jba
import com.jetbrains.toolbox.await
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.demo.WindowBodyDispatcher
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.ApplicationWindow
import compose.Shortcut
import compose.SnackbarManagerImpl
import compose.navigation.Hotkey
import compose.navigation.navigateToAbout
import compose.views.settings.SettingsFields
import compose.views.settings.SettingsTabs
import java.nio.file.Files
import java.net.URI
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import navigation.NavigatorImpl
import navigation.Screen
import views.MainMenu1

@OptIn(ExperimentalTestApi::class)
class ScreenViewsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own folder, and the properties
     * are set before any manager is built.
     */
    private val dataDir: Path = Files.createTempDirectory("toolbox-views").also {
        System.setProperty("toolbox.dataDir", it.toString())
        System.setProperty("toolbox.baseUrl", "http://localhost:1")
    }

    /**
     * Builds every manager after the properties are set, so all of them use this test's folder.
     */
    private class App(start: Screen) {
        val settingsManager = SettingsManager()
        val applicationManager = ApplicationManager(settingsManager)
        val onboardingManager = OnboardingManager()
        val accountManager = AccountManager(settingsManager)
        /**
         * A registry with nothing restored that accepts any value, so the stack starts at the
         * given screen.
         */
        val navigator = NavigatorImpl(CoroutineScope(Dispatchers.Default), start, SaveableStateRegistry(null) { true })
    }

    /**
     * prepare runs before composition, so feed data and callbacks are in place for the first
     * frame; the manager state is collected, so its changes recompose the screens.
     */
    private fun ComposeUiTest.show(screen: Screen, prepare: App.() -> Unit = {}): App {
        val app = App(screen).apply(prepare)
        // One config manager is shared by the dispatcher and the invitation manager.
        val configManager = EnterpriseConfigManager()
        setContent {
            with(app) {
                WindowBodyDispatcher(
                    TestWindow, navigator, applicationManager, applicationManager.state.collectAsState().value,
                    i18n,
                    UpdateInfo(), UpdateManager(applicationManager), ProjectsManager(applicationManager),
                    accountManager, ApplicationDiskUsage(applicationManager), OSIntegrationManager(),
                    ThemeManager(settingsManager), settingsManager, StorageManager(), FeedjetManager(applicationManager),
                    SnackbarManagerImpl(), EndUserAgreementManager(), rememberScaffoldState(),
                    ExternalResourceLoader(settingsManager), StatisticsManager(settingsManager), configManager,
                    EnterpriseInvitationManager(configManager, settingsManager), ServiceManager(applicationManager),
                    onboardingManager,
                )
            }
        }
        return app
    }

    private fun ComposeUiTest.confirmDialog() {
        await(5000) { onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }
        // Clicks the last clickable node inside the dialog, relying on the confirming button being
        // last.
        onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()
    }

    /**
     * Waits up to ten seconds for every node with the tag to disappear.
     */
    private fun ComposeUiTest.waitGone(tag: String) =
        await(10000) { onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isEmpty() }

    @Test
    fun uninstallThenInstallTakesNewestAndServicesStack() = runComposeUiTest {
        // A hand-written install record and build folder make demo-ide show as installed at build
        // 101 without any download.
        val record = dataDir.resolve("installed/demo-ide/release.properties")
        Files.createDirectories(record.parent)
        Files.writeString(record, "name=Demo IDE\nversion=1.0\nbuild=101\n")
        Files.createDirectories(dataDir.resolve("apps/demo-ide/101/bin"))
        var asked: RemoteFeedItem? = null
        val app = show(Screen.Main) {
            // Both feed builds carry a license, so pressing Install asks for acceptance instead of
            // installing, and the test sees which build was chosen.
            val builds = listOf("101", "102").map { RemoteFeedItem("demo-ide", "Demo IDE", it, it, licenseAgreement = "terms") }
            applicationManager.feed.value = Feed(builds, services = listOf("Docs", "Tracker").map { ServiceInstance(it, it, "", "") })
            applicationManager.askToAcceptLicenseAgreement { asked = it.item }
        }
        onNode(hasTestTag("menu-demo-ide")).performClick()
        onNode(hasTestTag("uninstall")).performClick()
        confirmDialog()
        waitGone("menu-demo-ide")
        // Uninstall removes both the record and the build folder.
        assertFalse(Files.exists(record))
        assertFalse(Files.exists(dataDir.resolve("apps/demo-ide/101")))
        onNodeWithText("Install").performClick()
        // The newest build, 102, is the one offered for install.
        await(5000) { asked?.build == "102" }
        app.navigator.changeTab(Tab.Services)
        waitForIdle()
        // Services are stacked vertically: the second starts at or below where the first ends.
        assertTrue(onNodeWithText("Tracker").getBoundsInRoot().top >= onNodeWithText("Docs").getBoundsInRoot().bottom)
    }

    @Test
    fun deletedLeftoverIsGone() = runComposeUiTest {
        // A build folder with no install record, which the screen lists as a leftover.
        val leftover = dataDir.resolve("apps/old-ide/100")
        Files.createDirectories(leftover)
        Files.writeString(leftover.resolve("file.txt"), "data")
        show(Screen.LeftoverIDEDirectories())
        // The wait allows for the button appearing after the first frame.
        await(5000) { onAllNodes(hasTestTag("deleteAll")).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasTestTag("deleteAll")).performClick()
        confirmDialog()
        waitGone("deleteAll")
        assertFalse(Files.exists(leftover))
    }

    @Test
    fun typedProxyIsSavedAndUsed() = runComposeUiTest {
        LoopbackServer { _, _ -> 404 to "" }.use { proxy ->
            val port = URI(System.getProperty("toolbox.baseUrl")).port
            System.setProperty("toolbox.baseUrl", "http://localhost:1")
            val app = show(Screen.Settings(scrollToField = SettingsFields.Proxy))
            val fields = onAllNodes(hasSetTextAction())
            // Relies on host and port being the last two text fields on the settings screen.
            fields[fields.fetchSemanticsNodes().size - 2].performTextInput("localhost")
            fields.onLast().performTextInput("$port")
            waitForIdle()
            // A fresh SettingsManager reads the typed port back.
            assertEquals(port, SettingsManager().settings.value.proxy.port)
            // The feed request fails with 404 from the proxy; only the attempt matters.
            runBlocking { runCatching { app.applicationManager.checkForUpdates() } }
            assertTrue(proxy.requests.isNotEmpty())
        }
    }

    @Test
    fun aboutLinkOpensTheAboutTab() = runComposeUiTest {
        val app = show(Screen.Settings())
        // The settings screen shows a Log in text before the move to About and none after it.
        await(5000) { onAllNodes(hasText("Log in")).fetchSemanticsNodes().isNotEmpty() }
        app.navigator.navigateToAbout()
        await(5000) { onAllNodes(hasText("Log in")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun feedbackMenuItemLeavesMainOpen() {
        // Runs without any composition: the menu action is invoked directly with managers from
        // App.
        val app = App(Screen.Main)
        // Enabled so the feedback event is recorded.
        app.settingsManager.settings.update { it.copy(statistics = it.statistics.copy(enabled = true)) }
        // Errors from menu coroutines go to an empty handler, so they stay inside this scope.
        val menuScope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        MainMenu1(
            menuScope, app.accountManager.jba, app.navigator, app.applicationManager,
            StatisticsManager(app.settingsManager), TestWindow, OSIntegrationManager(),
        )("")
        // Waits for every job the menu action started before reading the file.
        runBlocking { menuScope.coroutineContext.job.children.toList().joinAll() }
        // The feedback event is written to the pending statistics file.
        assertTrue(Files.readString(dataDir.resolve("statistics.pending")).startsWith("ToolsSendFeedback"))
        // Sending feedback does not navigate away from Main.
        assertEquals(Screen.Main, app.navigator.current.value)
    }

    @Test
    fun loginFromSettingsGoesBackOnce() = runComposeUiTest {
        val app = show(Screen.ThirdParty)
        // The stack is now [ThirdParty, Settings], and logging in should go back exactly one step.
        app.navigator.navigate(Screen.Settings(navigateBackOnLogin = true))
        waitForIdle()
        val tabs = onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
        // Switches tabs and back again before logging in.
        tabs[1].performClick()
        waitForIdle()
        tabs[0].performClick()
        waitForIdle()
        onNodeWithText("Log in").performClick()
        await(5000) { app.navigator.current.value != Screen.Settings(navigateBackOnLogin = true) }
        waitForIdle()
        // One back from [ThirdParty, Settings] yields ThirdParty. A second back would empty the
        // stack, and NavigatorImpl would then put Main there, so seeing Main here would mean it
        // went back twice.
        assertEquals(Screen.ThirdParty, app.navigator.current.value)
    }

    @Test
    fun finishedOnboardingLandsOnMain() = runComposeUiTest {
        val app = show(Screen.Onboarding)
        repeat(3) {
            // Presses the last clickable node on each of the three steps.
            onAllNodes(hasClickAction()).onLast().performClick()
            waitForIdle()
        }
        await(5000) { app.navigator.current.value == Screen.Main }
        // Completion is persisted.
        assertEquals(true, OnboardingManager().technicalOnboardingFinished.value)
    }

    @Test
    fun typedHeapSizeIsSavedToTheTool() = runComposeUiTest {
        val record = dataDir.resolve("installed/demo-ide/release.properties")
        Files.createDirectories(record.parent)
        // The record and vmoptions seed an installed build 101 with a 512 heap; onNode requires
        // the screen to have exactly one text field.
        Files.writeString(record, "name=Demo IDE\nversion=1.0\nbuild=101\nxmx=512\ndefaultXmx=512m\n")
        val vmOptions = dataDir.resolve("apps/demo-ide/101/bin/demo-ide.vmoptions")
        Files.createDirectories(vmOptions.parent)
        Files.writeString(vmOptions, "-Xmx512m\n")
        show(Screen.InstalledToolSettings(ApplicationIdAndChannel("demo-ide", "release")))
        onNode(hasSetTextAction()).performTextClearance()
        onNode(hasSetTextAction()).performTextInput("2048")
        // The typed value reaches the tool's vmoptions file as a heap option.
        await(5000) { Files.readAllLines(vmOptions).contains("-Xmx2048m") }
    }

    @Test
    fun acceptedAgreementLandsOnMain() = runComposeUiTest {
        val app = show(Screen.EndUserAgreement)
        onNode(hasTestTag("accept")).performClick()
        // Accepting persists the agreement and leaves the agreement screen for Main.
        await(5000) { app.navigator.current.value == Screen.Main }
        assertEquals(true, EndUserAgreementManager().accepted)
    }

    @Test
    fun everyViewGoesBackToMain() = runComposeUiTest {
        val item = RemoteFeedItem("demo-ide", "Demo IDE", "1.0", "101")
        Files.createDirectories(dataDir.resolve("installed/demo-ide"))
        Files.writeString(dataDir.resolve("installed/demo-ide/release.properties"), "name=Demo IDE\nversion=1.0\nbuild=101\n")
        val app = show(Screen.Main)
        // Each screen is pushed from Main with force, so a screen that disallows navigation cannot
        // block the loop; each then returns to Main through its own arrow control.
        listOf(
            Screen.KitchenSink, Screen.ThirdParty, Screen.TreeOfTruth,
            Screen.JSONServices, Screen.TestWhatsNew(), Screen.LeftoverIDEDirectories(), Screen.ServiceOverview(""),
            Screen.BackupRestore(true), Screen.ToolVersions("demo-ide", ""), Screen.AvailableTool("demo-ide", ""),
            Screen.InstalledToolSettings(ApplicationIdAndChannel("demo-ide", "release")),
            Screen.LicenseAgreement(ToolAndItem(item)), Screen.WhatsNewInApp(UpdateInfo()),
            Screen.WhatsNewInCurrentApp(item), Screen.WhatsNewInAvailableTool(item, "demo-ide"),
            Screen.WhatsNewInInstalledTool(item, ApplicationIdAndChannel("demo-ide", "release")),
            Screen.ProposeEnterpriseConfig(ToolboxEnterpriseMachineConfigSuggestion(TbeMachineConfig("", ""))),
            Screen.Settings(SettingsTabs.About),
        ).forEach {
            app.navigator.navigate(it, force = true)
            waitForIdle()
            // A screen may compose a moment after navigation, so the arrow is awaited.
            await(5000) { onAllNodes(hasText("\u2190")).fetchSemanticsNodes().isNotEmpty() }
            // Clicks the first node showing the arrow text.
            onAllNodes(hasText("\u2190")).onFirst().performClick()
            // Waits for Main before pushing the next screen.
            await(5000) { app.navigator.current.value == Screen.Main }
        }
    }

    /**
     * Shortcuts are built but never registered, removal does nothing, and focus-loss protection
     * simply runs the block.
     */
    private object TestWindow : ApplicationWindow {
        override val window = null
        override val handle = 0L
        override val defaultKeyAction = mutableMapOf<KeyEventType, (KeyEvent) -> Boolean>()
        override fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean, action: () -> Unit) =
            Shortcut(hotkey, onPreviewEvent, action)
        override fun removeShortcut(shortcut: Shortcut) {}
        override fun preventWindowFocusLoss(block: () -> Unit) = block()
    }
}
