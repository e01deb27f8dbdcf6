/*
 * Exercises the application window end to end. runComposeUiTest composes the window, window()
 * builds every manager fresh, and a LoopbackServer answers HTTP requests by path. shown() starts
 * that server and stores it in the server field so tests can read its recorded requests. It then
 * composes the content, waits for idle and runs the check, and closes the server afterwards
 * through use. Key events go straight into ComposeApplicationWindow's preview and regular key
 * handlers. The proxyAsks and ended flags are shared between the server handler, the window
 * callbacks and the tests.
 */
package navigation

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.Feed
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.LoopbackServer
import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.ToolAndItem
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.await
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.demo.ProposeInstallNavigation
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.demo.ToolboxWindow.ComposeApplicationWindow
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.SnackbarManagerImpl
import compose.navigation.Hotkey
import compose.navigation.navigateBack
import compose.views.settings.SettingsFields
import java.awt.event.KeyEvent.VK_COMMA
import java.awt.event.KeyEvent.VK_CONTROL
import java.awt.event.KeyEvent.VK_ESCAPE
import java.awt.event.KeyEvent.VK_K
import java.awt.event.KeyEvent.VK_META
import java.awt.event.KeyEvent.VK_Q
import java.awt.event.KeyEvent.VK_SHIFT
import java.net.URI
import jewel.darkTheme
import jewel.lightTheme
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class)
class ToolboxWindowTest {
    /**
     * Shortcuts use the platform's menu modifier, Meta on macOS and Control elsewhere.
     */
    private val menu = if (OS.isMac()) VK_META else VK_CONTROL
    /**
     * When set, every request that the offer rule doesn't match is answered with 407, proxy
     * authentication required.
     */
    private var proxyAsks = false
    /**
     * The window's second callback sets this flag, and the quit test waits for it.
     */
    private var ended = false
    /**
     * Assigned only inside shown(), so reading it in a test that doesn't go through shown() fails
     * as uninitialized.
     */
    private lateinit var server: LoopbackServer

    /**
     * Builds a KeyDown event for an AWT virtual key code. Ctrl, Meta and Shift are set only when
     * listed among the modifiers, and Alt is never set.
     */
    private fun press(key: Int, vararg modifiers: Int) = KeyEvent(
        Key(key), KeyEventType.KeyDown, isCtrlPressed = VK_CONTROL in modifiers,
        isMetaPressed = VK_META in modifiers, isShiftPressed = VK_SHIFT in modifiers
    )

    private fun window(onboarded: Boolean, accepted: Boolean): ToolboxWindow {
        val settingsManager = SettingsManager()
        val applicationManager = ApplicationManager(settingsManager)
        val configManager = EnterpriseConfigManager()
        // complete() and accept() run on throwaway instances before the window's own managers are
        // created. The start-screen test relies on that state reaching the fresh instances passed
        // below.
        if (onboarded) OnboardingManager().complete()
        if (accepted) EndUserAgreementManager().accept()
        return ToolboxWindow(
            {}, { ended = true }, ThemeManager(settingsManager), applicationManager, ProjectsManager(applicationManager),
            AccountManager(settingsManager), UpdateManager(applicationManager), ApplicationDiskUsage(applicationManager),
            OSIntegrationManager(), SnackbarManagerImpl(), settingsManager, StorageManager(), FeedjetManager(applicationManager),
            EndUserAgreementManager(), ExternalResourceLoader(settingsManager), StatisticsManager(settingsManager), configManager,
            EnterpriseInvitationManager(configManager, settingsManager), ServiceManager(applicationManager), OnboardingManager()
        )
    }

    /**
     * The check runs with ComposeUiTest as its receiver, so it can call onRoot, waitForIdle and
     * the capture helpers directly.
     */
    private fun shown(onboarded: Boolean, accepted: Boolean, offers: Boolean = false, check: ComposeUiTest.(ToolboxWindow, ComposeApplicationWindow) -> Unit) =
        LoopbackServer { path, _ ->
            when {
                // The offer rule is tested before proxyAsks, so the enterprise offer is still
                // served after the proxy flag is turned on.
                offers && path == "/enterprise/offer.xml" -> 200 to """<offer companyName="Acme" url="/enterprise/config"/>"""
                proxyAsks -> 407 to ""
                else -> 404 to ""
            }
        }.also { server = it }.use {
            runComposeUiTest {
                val window = window(onboarded, accepted)
                val appWindow = ComposeApplicationWindow(null, null)
                // Screen.Main is only the requested start. The window still opens on Onboarding or
                // EndUserAgreement until those are done, as the next test shows.
                setContent { window.ToolboxWindowContent(SaveableStateRegistry(null) { true }, Screen.Main, appWindow) }
                // Lets the first composition and its launched effects settle, so the check sees
                // the screen the window settled on.
                waitForIdle()
                check(window, appWindow)
            }
        }

    @Test
    fun startScreenIsOnboardingThenAgreementThenMain() {
        shown(onboarded = false, accepted = false) { window, _ ->
            assertEquals(Screen.Onboarding, window.navigator.current.value)
            val proposed = RemoteFeedItem("demo-ide", "Demo IDE", "1.0", "101")
            // UNDISPATCHED runs the proposal on this thread up to its first suspension, so it is
            // already pending when pop() leaves onboarding. The await then waits for
            // ProposeInstall to replace it.
            window.applicationManager.launch(start = CoroutineStart.UNDISPATCHED) { ProposeInstallNavigation(window)(proposed) }
            window.navigator.pop()
            await { window.navigator.current.value == Screen.ProposeInstall(proposed) }
        }
        // Onboarding done but agreement pending opens on EndUserAgreement. With both done, the
        // window opens on Main.
        shown(onboarded = true, accepted = false) { window, _ -> assertEquals(Screen.EndUserAgreement, window.navigator.current.value) }
        shown(onboarded = true, accepted = true) { window, _ -> assertEquals(Screen.Main, window.navigator.current.value) }
    }

    @Test
    fun themeFollowsTheSetting() = shown(onboarded = true, accepted = true) { window, _ ->
        fun background() = onRoot().captureToImage().toPixelMap().let { it[it.width - 1, it.height - 1] }
        window.settingsManager.settings.update { it.copy(ui = it.ui.copy(theme = Theme.Light)) }
        // await polls because the theme change reaches the pixels only after recomposition.
        await { background() == lightTheme.background }
        window.settingsManager.settings.update { it.copy(ui = it.ui.copy(theme = Theme.Dark)) }
        await { background() == darkTheme.background }
    }

    @Test
    fun quitSendsPendingStatisticsAndEnds() = shown(onboarded = true, accepted = true) { window, appWindow ->
        window.settingsManager.settings.update { it.copy(statistics = it.statistics.copy(enabled = true)) }
        // Menu+Comma opens settings, and Menu+Q quits. Both must be handled in the preview pass,
        // hence assertTrue.
        assertTrue(appWindow.onPreviewKeyEvent(press(VK_COMMA, menu)))
        assertTrue(appWindow.onPreviewKeyEvent(press(VK_Q, menu)))
        await { ended }
        // Quitting must end the app only after statistics are sent, so once ended is set the
        // server must hold a statistics POST whose recorded text starts with SelfSettings.
        assertTrue(server.requests.any { it.startsWith("POST /statistics SelfSettings") })
    }

    @Test
    fun shortcutsAreDispatchedByEventKind() {
        val appWindow = ComposeApplicationWindow(null, null)
        var calls = ""
        // A Hotkey added without a flag is dispatched in the preview pass. navigateBack with false
        // is dispatched only in the regular key pass.
        appWindow.addShortcut(Hotkey(VK_K)) { calls += "preview " }
        val back = appWindow.addShortcut(navigateBack, false) { calls += "back " }
        assertFalse(appWindow.onKeyEvent(press(VK_K)))
        assertTrue(appWindow.onPreviewKeyEvent(press(VK_K)))
        // Escape goes unhandled in preview but is handled by onKeyEvent. Shift+Escape doesn't
        // match, so modifiers must match exactly.
        assertFalse(appWindow.onPreviewKeyEvent(press(VK_ESCAPE)))
        assertTrue(appWindow.onKeyEvent(press(VK_ESCAPE)))
        assertFalse(appWindow.onKeyEvent(press(VK_ESCAPE, VK_SHIFT)))
        // The handle returned by addShortcut removes that shortcut, after which Escape is
        // unhandled. calls shows that each action ran exactly once.
        appWindow.removeShortcut(back)
        assertFalse(appWindow.onKeyEvent(press(VK_ESCAPE)))
        assertEquals("preview back ", calls)
    }

    @Test
    fun windowShortcutsNavigate() = shown(onboarded = true, accepted = true) { window, appWindow ->
        window.settingsManager.settings.update { it.copy(internal = it.internal.copy(allowKitchenSink = true)) }
        window.navigator.navigate(Screen.Main)
        assertTrue(appWindow.onPreviewKeyEvent(press(VK_COMMA, menu)))
        assertEquals(Screen.Settings(), window.navigator.current.value)
        // Escape arrives through the regular key pass and takes Settings back to Main.
        assertTrue(appWindow.onKeyEvent(press(VK_ESCAPE)))
        assertEquals(Screen.Main, window.navigator.current.value)
        assertTrue(appWindow.onPreviewKeyEvent(press(VK_K, menu, VK_SHIFT)))
        assertEquals(Screen.KitchenSink, window.navigator.current.value)
    }

    @Test
    fun subscriptionsLeadToTheirScreens() = shown(onboarded = true, accepted = true, offers = true) { window, _ ->
        fun reaches(screen: Screen) {
            await { window.navigator.current.value == screen }
            assertEquals(screen, window.navigator.current.value)
        }
        // With offers on, the server's enterprise offer makes the window propose its config first.
        await { window.navigator.current.value is Screen.ProposeEnterpriseConfig }
        val proposed = RemoteFeedItem("demo-ide", "Demo IDE", "1.0", "101")
        val licensed = RemoteFeedItem("licensed", "Licensed", "1.0", "7", licenseAgreement = "terms")
        // Publishing a feed whose propose list names demo-ide leads to that tool's install
        // proposal.
        window.applicationManager.feed.value = Feed(tools = listOf(proposed, licensed), propose = listOf("demo-ide"))
        reaches(Screen.ProposeInstall(proposed))
        runBlocking {
            // Installing a build whose tool carries a licenseAgreement opens the agreement screen.
            window.applicationManager.installApplication("licensed", "7")
            reaches(Screen.LicenseAgreement(ToolAndItem(licensed)))
            // The modal screen shows only while the action's block runs. Once the block returns,
            // the window goes back to the agreement screen.
            window.settingsManager.modalAction("busy") { reaches(Screen.ModalAction("busy")) }
        }
        reaches(Screen.LicenseAgreement(ToolAndItem(licensed)))
        proxyAsks = true
        // The proxy is aimed at the port of the toolbox.baseUrl property. With proxyAsks set, the
        // loopback server answers those requests with 407.
        val port = URI(System.getProperty("toolbox.baseUrl")).port
        window.settingsManager.settings.update { it.copy(proxy = it.proxy.copy(isEnabled = true, host = "localhost", port = port)) }
        // runCatching swallows any failure of the update check, so the test goes on to look for
        // the proxy settings screen it leads to.
        runBlocking { runCatching { window.applicationManager.checkForUpdates() } }
        reaches(Screen.Settings(scrollToField = SettingsFields.Proxy))
    }
}
