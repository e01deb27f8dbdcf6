/*
 * Builds and drives the single Toolbox popup window: it creates a Compose window sized and placed
 * against the screen under a point, hosts the navigator and the screen content, and hides, reuses
 * or disposes that window as focus and show requests come in. A show request runs on the Swing
 * thread and either creates a fresh window or reuses, repositions or toggles the existing one.
 * Focus loss hides the window at once and schedules disposal after a timeout. Saved UI state lives
 * in a map that outlives each window, so a recreated window restores navigation and snackbar
 * state. Strings for log messages and the title come from length-prefixed tables decoded once in
 * the companion.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.Point
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import com.jetbrains.toolbox.platform.setupWindowPlatformSpecific

import compose.ApplicationWindow
import compose.Shortcut
import compose.SnackbarManagerImpl
import compose.navigation.Hotkey
import compose.navigation.Navigator
import compose.navigation.checkForUpdates
import compose.navigation.navigateBack
import compose.navigation.navigateToKitchenSink
import compose.navigation.navigateToSettings
import compose.navigation.quitApp

import java.awt.Dimension
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.Insets
import java.awt.MouseInfo
import java.awt.Rectangle
import java.awt.Toolkit
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.util.Locale
import javax.imageio.ImageIO
import javax.swing.JFrame
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

import jewel.JewelTheme
import jewel.darkTheme
import jewel.lightTheme

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

import navigation.NavigatorImpl
import navigation.Screen

import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18nFactory

import unnamed.DisposableSignalSubscription

/**
 * Owns at most one live ComposeWindow at a time through myWindow. The managers passed in are not
 * used by the window logic itself; they are forwarded into the composition and the shortcut
 * handlers.
 */
@Suppress("DEPRECATION")
class ToolboxWindow(
    private val onWindowShown: () -> Unit,
    private val onWindowHidden: () -> Unit,
    private val themeManager: ThemeManager,
    val applicationManager: ApplicationManager,
    private val projectsManager: ProjectsManager<ApplicationManagerModelProjectEntry>,
    private val accountManager: AccountManager,
    private val updateManager: UpdateManager,
    private val diskUsage: ApplicationDiskUsage,
    private val osIntegrationManager: OSIntegrationManager,
    val snackbarManager: SnackbarManagerImpl,
    val settingsManager: SettingsManager,
    private val storageManager: StorageManager,
    val feedjetManager: FeedjetManager,
    private val endUserAgreementManager: EndUserAgreementManager,
    private val resourceLoader: ExternalResourceLoader,
    private val statisticsManager: StatisticsManager,
    private val enterpriseConfigManager: EnterpriseConfigManager,
    val enterpriseInviteManager: EnterpriseInvitationManager,
    private val serviceManager: ServiceManager,
    private val onboardingManager: OnboardingManager
) : CoroutineScope {

    /**
     * Each read builds a new SupervisorJob on the IO dispatcher, so coroutines launched from this
     * scope share no parent job, and a failure in one does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    /**
     * Kept across window instances: the focus-lost handler writes the registry's snapshot here,
     * and the next create() builds its registry from this map, so rememberSaveable values survive
     * disposal.
     */
    private val savedState = mutableMapOf<String, List<Any?>>()

    /**
     * Point.zero means no known position, in which case placement falls back to the mouse's
     * screen.
     */
    private var lastKnownLocation: Point = Point.zero
    /**
     * Timestamp of the last show or focus-lost hide, used by show() to drop rapid repeat requests
     * on Windows.
     */
    private var lastShowStateChange: Long = 0L

    private var focusListener: ToolboxWindowFocusListener? = null
    /**
     * Pending delayed disposal started by hideWindow; show() cancels it so the hidden window can
     * be reused instead of rebuilt.
     */
    private var closeWindowJob: Job? = null

    private var dummyComponent: JFrame? = null
    private var myWindow: ComposeWindow? = null
    private var composeApplicationWindow: ComposeApplicationWindow? = null
    lateinit var navigator: NavigatorImpl

    /**
     * A missing or unreadable icon is logged and leaves icon as null rather than failing
     * construction.
     */
    private val icon = kotlin.runCatching {
        Thread.currentThread().contextClassLoader.getResourceAsStream(of(44)).use { ImageIO.read(it) }
    }.getOrElse {
        Logger.error(it)
        null
    }

    /**
     * Returns the window size and a top-left offset clamped inside the usable area of the chosen
     * display. Example: bounds 0,0,1920x1080 with a 40 px bottom inset and no known location on
     * macOS give a height of min(700, 864) = 700, a start point of (1920, 0), x clamped to 1480
     * and y to 0, which is the top-right corner.
     */
    private fun fitWindowIntoScreen(location: Point): Pair<IntSize, IntOffset> {
        val display = when (location) {
            Point.zero -> getDisplaySize(getMouseLocation() ?: Point.zero)
            else -> getDisplaySize(location)
        }
        val (bounds, insets) = display

        val width = 440
        // Height is capped at 80% of the display height, e.g. a 768 px screen gives 614 instead of
        // 700.
        val height = if (bounds == null) 700 else 700.coerceAtMost((bounds.height * 0.8).toInt())
        val size = IntSize(width, height)
        // Only when no location is known is the window anchored to a screen corner: bottom-right
        // on Windows and top-right elsewhere. The clamp below then pulls it fully on screen.
        val actualLocation: Point = if (location == Point.zero && bounds != null) {
            when {
                OS.isWindows -> Point(bounds.x + bounds.width, bounds.y + bounds.height)
                else -> Point(bounds.x + bounds.width, bounds.y)
            }
        } else {
            location
        }

        // Without display bounds nothing is clamped and the raw location, possibly 0,0, is used.
        val offset = when (bounds) {
            null -> IntOffset(location.x, location.y)
            else -> IntOffset(
                x = actualLocation.x.coerceIn(bounds.x + insets.left, bounds.x + bounds.width - insets.right - size.width),
                y = actualLocation.y.coerceIn(bounds.y + insets.top, bounds.y + bounds.height - insets.bottom - size.height),
            )
        }
        Logger.info("${of(43)}$size${of(2)}$location${of(24)}$offset")
        return Pair(size, offset)
    }

    fun create(initialScreen: Screen = Screen.Main) {
        if (dummyComponent == null) {
            // Invisible off-screen frame that is never shown
            dummyComponent = JFrame()
            dummyComponent?.defaultCloseOperation = WindowConstants.HIDE_ON_CLOSE
            dummyComponent?.size = Dimension(0, 0)
            dummyComponent?.location = java.awt.Point(-1000000, -1000000)
            dummyComponent?.isVisible = false
        }

        // Placement is computed before the window exists, from the last location handed to show().
        val (size, offset) = fitWindowIntoScreen(lastKnownLocation)
        val ui = settingsManager.settings.value.ui
        myWindow = ComposeWindow().apply {
            title = of(22)
            setIconImage(icon)
            isResizable = false
            // The window has a title bar on macOS, or when window mode is on in the settings.
            isUndecorated = !OS.isMac && !ui.windowMode
            setSize(size.width, size.height)
            this.location = java.awt.Point(offset.x, offset.y)

            defaultCloseOperation = WindowConstants.HIDE_ON_CLOSE
            val themeBackground = if (themeManager.isDarkTheme) {
                darkTheme.background
            } else {
                lightTheme.background
            }
            background = java.awt.Color(themeBackground.red, themeBackground.green, themeBackground.blue, themeBackground.alpha)

            // The lambda accepts every value as saveable, and the registry starts from whatever
            // the previous window saved.
            val myRegistry = SaveableStateRegistry(savedState) { true }

            // On focus loss the window hides, the time is stamped for the Windows debounce, and
            // the current saveable state is copied into savedState before the window can be
            // disposed.
            ToolboxWindowFocusListener(ui.windowMode, {
                onWindowShown()
            }) { window ->
                hideWindow(window)
                lastShowStateChange = System.currentTimeMillis()
                savedState.putAll(myRegistry.performSave())
            }.also {
                focusListener = it
                addWindowFocusListener(it)
            }

            // Closing the window through the system goes through the same hide path as focus loss
            // instead of the HIDE_ON_CLOSE default alone.
            addWindowListener(object : WindowAdapter() {
                override fun windowClosing(e: WindowEvent?) {
                    hideWindow(this@apply)
                }
            })

            isAutoRequestFocus = true
            preferredSize = Dimension(size.width, size.height)
            pack()
            if (OS.isMac) {
                setupWindowPlatformSpecific(this, ui.windowMode)
            }

            // The key handlers of this wrapper receive all key events of the content, and the
            // focus listener lets it suspend hiding while a block runs.
            val applicationWindow = ComposeApplicationWindow(this, focusListener)
            setContent(
                onPreviewKeyEvent = { applicationWindow.onPreviewKeyEvent(it) },
                onKeyEvent = { applicationWindow.onKeyEvent(it) },
            ) {
                ToolboxWindowContent(myRegistry, initialScreen, applicationWindow)
            }
            composeApplicationWindow = applicationWindow

            // Location and size are applied again once the window is visible, and the platform
            // setup runs for every OS, not only macOS.
            isVisible = true
            setLocation(java.awt.Point(offset.x, offset.y))
            setSize(Dimension(size.width, size.height))
            toFront()
            setupWindowPlatformSpecific(this, ui.windowMode)
            Logger.info("${of(41)}$renderApi")
        }
    }

    /**
     * Sets up the whole UI tree under the window's saveable registry: picks the start screen,
     * restores or creates the navigator, wires manager signals to navigation and show or hide
     * actions, registers shortcuts and renders the body through WindowBodyDispatcher.
     */
    @Composable
    fun ToolboxWindowContent(
        saveableStateRegistry: SaveableStateRegistry,
        initialScreen: Screen,
        composeApplicationWindow: ComposeApplicationWindow,
    ) {
        CompositionLocalProvider(LocalSaveableStateRegistry provides saveableStateRegistry) {
            // Onboarding takes precedence over the agreement screen, and both override the screen
            // asked for by the caller.
            val startScreen = when {
                !onboardingManager.technicalOnboardingFinished.value -> Screen.Onboarding
                !endUserAgreementManager.accepted -> Screen.EndUserAgreement
                else -> initialScreen
            }

            // The navigator is restored from the registry when one was saved, otherwise built on
            // the start screen. It is also stored in the navigator property, which the signal
            // handlers and shortcuts read.
            navigator = rememberSaveable {
                NavigatorImpl(this, startScreen, saveableStateRegistry)
            }

            LaunchedEffect(startScreen) {
                NavigateToStartScreen(startScreen, this@ToolboxWindow)()
            }

            val items by applicationManager.state.collectAsState()
            val settings by settingsManager.settings.collectAsState()
            val uii18n by derivedStateOf {
                I18nFactory.getI18n(ToolboxWindow::class.java, Locale.forLanguageTag(settings.ui.language.tag), I18nFactory.FALLBACK)
            }

            // The window and service show signals always force the window open, bypassing the
            // toggle and the debounce in show().
            DisposableSignalSubscription { osIntegrationManager.showWindowSignal.connect { show(force = true) } }
            DisposableSignalSubscription { accountManager.loggedOutSignal.connect { navigator.navigate(Screen.Main) } }
            DisposableSignalSubscription { enterpriseConfigManager.configChangedSignal.connect { navigator.navigate(Screen.Main) } }
            DisposableSignalSubscription { enterpriseInviteManager.invitationSignal.connect { navigator.navigate(Screen.Main) } }
            DisposableSignalSubscription { applicationManager.closeWindowSignal.connect { hideAndDispose() } }
            DisposableSignalSubscription(ProposeInstallSubscription(this))
            DisposableSignalSubscription(LicenseAgreementSubscription(this))
            DisposableSignalSubscription(EnterpriseConfigSubscription(this))
            DisposableSignalSubscription { ProxyCredentialsSubscriber(this@ToolboxWindow)(this) }
            DisposableSignalSubscription { ModalActionProgressSubscriber(this@ToolboxWindow)(this) }
            DisposableSignalSubscription { ModalFinishedSubscriber(this@ToolboxWindow)(this) }

            val updateStatus by updateManager.status.collectAsState()

            // remember keyed on the window wrapper means shortcuts are registered once per window
            // rather than on each recomposition.
            remember(composeApplicationWindow) {
                ApplicationShortcuts(
                    window = composeApplicationWindow,
                    navigator = navigator,
                    applicationManager = applicationManager,
                    settingsManager = settingsManager
                )
            }

            val scaffoldState = rememberScaffoldState(
                snackbarHostState = rememberSaveable {
                    SnackbarHostState()
                }
            )

            // Runs on every recomposition and hands the current snackbar host to the snackbar
            // manager.
            snackbarManager.connect(scaffoldState.snackbarHostState)

            DisposableSignalSubscription { serviceManager.showWindowSignal.connect { show(force = true) } }

            JewelTheme(themeManager.isDarkTheme) {
                Box(
                    Modifier.fillMaxSize()
                ) {
                    WindowBodyDispatcher(
                        window = composeApplicationWindow,
                        navigator = navigator,
                        applicationManager = applicationManager,
                        currentState = items,
                        i18n = uii18n,
                        updateStatus = updateStatus,
                        updateManager = updateManager,
                        projectsManager = projectsManager,
                        accountManager = accountManager,
                        diskUsage = diskUsage,
                        osIntegrationManager = osIntegrationManager,
                        themeManager = themeManager,
                        settingsManager = settingsManager,
                        storageManager = storageManager,
                        feedjetManager = feedjetManager,
                        snackbarManager = snackbarManager,
                        endUserAgreementManager = endUserAgreementManager,
                        scaffoldState = scaffoldState,
                        resourceLoader = resourceLoader,
                        statisticsManager = statisticsManager,
                        enterpriseConfigManager = enterpriseConfigManager,
                        enterpriseInvitationManager = enterpriseInviteManager,
                        serviceManager = serviceManager,
                        onboardingManager = onboardingManager
                    )
                }
            }
        }
    }

    /**
     * Always forced, so a visible window stays visible and the Windows debounce is skipped.
     */
    fun show(initialScreen: Screen = Screen.Main) {
        show(initialScreen = initialScreen, force = true)
    }

    /**
     * Unlike hideWindow, this tears the window down at once on the Swing thread, with no reuse
     * timeout.
     */
    fun hideAndDispose() {
        SwingUtilities.invokeLater {
            myWindow?.isVisible = false
            myWindow?.dispose()
            myWindow = null
            windowHidden()
        }
    }

    /**
     * Flushes statistics before notifying the owner, on the Swing dispatcher.
     */
    private fun windowHidden() = launch(Dispatchers.Swing) {
        statisticsManager.flush()
        onWindowHidden()
    }

    /**
     * Shows the window at the given location. If the location is [Point.zero],
     * the window will be shown at the last known location.
     */
    fun show(
        location: Point = Point.zero,
        initialScreen: Screen = Screen.Main,
        force: Boolean = false,
    ) {
        // On Windows a non-forced request within 250 ms of the last show or hide is only logged,
        // e.g. one arriving 120 ms after a focus-lost hide is dropped.
        val now = System.currentTimeMillis()
        val timeDiff = now - lastShowStateChange
        if (OS.isWindows && timeDiff < 250L && !force) {
            Logger.info("${of(40)}$timeDiff${of(31)}")
        } else {
            lastShowStateChange = now

            if (location != Point.zero) {
                lastKnownLocation = location
            }

            SwingUtilities.invokeLater {
                // initialScreen only takes effect when a new window is created; an existing window
                // keeps its current screen.
                when (val window = myWindow) {
                    // In window mode onWindowShown is not called here; it then comes from the
                    // focus listener callback.
                    null -> {
                        if (OS.isMac) {
                            NativeInteropMacOs.allowActivation()
                        }
                        create(initialScreen)
                        if (!settingsManager.settings.value.ui.windowMode) {
                            onWindowShown()
                        }
                    }

                    else -> {
                        window.apply {
                            Logger.debug(of(18))
                            closeWindowJob?.cancel()
                            closeWindowJob = null
                            when {
                                // A non-forced request on a visible window acts as a toggle and
                                // hides it.
                                !force && isVisible -> hideWindow(this)
                                else -> {
                                    // A reused window is re-fitted to the last location, which may
                                    // have moved to a different display since it was created.
                                    if (lastKnownLocation != Point.zero) {
                                        val (size, offset) = fitWindowIntoScreen(lastKnownLocation)
                                        setLocation(offset.x, offset.y)
                                        setSize(size.width, size.height)
                                    }
                                    isVisible = true
                                    toFront()

                                    setupWindowPlatformSpecific(
                                        this,
                                        settingsManager.settings.value.ui.windowMode
                                    )
                                    if (OS.isMac) {
                                        NativeInteropMacOs.allowActivation()
                                    }

                                    onWindowShown()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the window now and schedules its disposal. If show() cancels the job before it runs,
     * the same window is shown again with its state intact.
     */
    private fun hideWindow(window: ComposeWindow) {
        Logger.info(of(1))
        if (!window.isVisible) {
            return
        }

        closeWindowJob?.cancel()
        // In window mode disposal is not delayed; otherwise it waits reuseWindowTimeoutMillis,
        // with negative values treated as zero.
        closeWindowJob = launch(Dispatchers.Swing) {
            if (!settingsManager.settings.value.ui.windowMode) {
                val msToHide = settingsManager.settings.value.internal.reuseWindowTimeoutMillis.coerceAtLeast(0L)
                delay(msToHide)
            }
            Logger.debug(hideWindowStrings.getOrElse(1) { "" })
            kotlin.runCatching {
                window.isVisible = false
                window.dispose()
            }.onFailure {
                Logger.error(it, hideWindowStrings[0])
            }
            // The focus listener is detached and forgotten so that a later create() installs a
            // fresh one for its new window.
            focusListener?.let {
                kotlin.runCatching {
                    window.removeWindowFocusListener(it)
                }
                focusListener = null
            }
            // Clearing the wrapper and myWindow makes the next show() take the create path.
            composeApplicationWindow?.dispose()
            composeApplicationWindow = null
            myWindow = null

            closeWindowJob = null

            launch(Dispatchers.IO) {
                System.gc()
            }
        }
        // Visibility is dropped right away, before the delayed disposal, so hiding is immediate
        // for the user.
        window.isVisible = false

        windowHidden()
    }

    /**
     * Registers the window's hotkeys. Back is registered with onPreviewEvent false; the others use
     * the default of addShortcut in ApplicationWindow.
     */
    private fun ApplicationShortcuts(
        window: ComposeApplicationWindow,
        navigator: Navigator,
        applicationManager: ApplicationManager,
        settingsManager: SettingsManager,
    ) {
        window.addShortcut(navigateBack, false) {
            navigator.navigateBack()
        }

        window.addShortcut(navigateToSettings) {
            statisticsManager.event(
                Counters.UI.SelfSettings,
                EventAction.open.plus(EventGenerator.hotkey)
            )

            navigator.navigate(Screen.Settings())
        }

        // Evaluated once at registration, so changing the setting later has no effect on an
        // already open window.
        if (Build.isSNAPSHOT || settingsManager.settings.value.internal.allowKitchenSink) {
            window.addShortcut(navigateToKitchenSink) {
                navigator.navigate(Screen.KitchenSink)
            }
        }

        window.addShortcut(checkForUpdates) {
            launch {
                applicationManager.checkForUpdates()
            }
        }

        // Clears this window's shortcuts and its window reference first, then hides and disposes
        // the ComposeWindow on the Swing thread.
        window.addShortcut(quitApp) {
            window.dispose()
            hideAndDispose()
        }
    }

    /**
     * Adapts a ComposeWindow to ApplicationWindow, holding the shortcut list and routing key
     * events to it until the window is closed.
     */
    class ComposeApplicationWindow(appWindow: ComposeWindow?, private val focusListener: ToolboxWindowFocusListener?) :
        ApplicationWindow {

        init {
            appWindow?.addWindowListener(object : WindowAdapter() {
                override fun windowClosed(e: WindowEvent) {
                    dispose()
                }
            })
        }

        private var _appWindow: ComposeWindow? = appWindow

        override val window: Frame?
            get() = _appWindow

        /**
         * Requires a window that has not been disposed; after dispose() the non-null assertion
         * throws.
         */
        override val handle: Long
            get() = _appWindow!!.windowHandle

        override val defaultKeyAction: MutableMap<KeyEventType, (KeyEvent) -> Boolean> = mutableMapOf()

        private val shortcuts = mutableListOf<Shortcut>()

        fun dispose() {
            shortcuts.clear()
            _appWindow = null
        }

        /**
         * Only key-down events are matched, and only against shortcuts marked for the preview
         * pass. The first match runs and the event is consumed.
         */
        fun onPreviewKeyEvent(key: KeyEvent): Boolean = when (key.type) {
            KeyEventType.KeyDown -> {
                shortcuts.find { it.hotkey.matches(key) && it.isOnPreviewEvent }?.let {
                    it.action()
                    true
                } ?: false
            }

            else -> false
        }

        /**
         * A matching non-preview shortcut wins on key-down; otherwise, and for every other event
         * type such as key-up, the handler in defaultKeyAction for that type decides, and false is
         * returned if there is none.
         */
        fun onKeyEvent(key: KeyEvent): Boolean = if (key.type == KeyEventType.KeyDown) {
            shortcuts.find { it.hotkey.matches(key) && !it.isOnPreviewEvent }?.let {
                it.action()
                true
            } ?: defaultKeyAction[key.type]?.invoke(key) ?: false
        } else {
            defaultKeyAction[key.type]?.invoke(key) ?: false
        }

        /**
         * Turns off focus-loss hiding while block runs, so focus moving to a dialog does not hide
         * the window. Without a listener, block simply runs.
         */
        override fun preventWindowFocusLoss(block: () -> Unit) {
            focusListener?.let {
                it.isEnabled = false

                block()

                // The listener is turned back on later on the Swing thread, 200 ms later on
                // Windows, so focus events that arrive late after block do not hide the window.
                GlobalScope.launch(Dispatchers.Swing) {
                    if (OS.isWindows) {
                        delay(200)
                    }
                    focusListener.isEnabled = true
                }
            } ?: block()
        }

        /**
         * Shortcuts are matched in insertion order, so the first registered one wins when two
         * hotkeys match the same event.
         */
        override fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean, action: () -> Unit): Shortcut {
            val shortcut = Shortcut(hotkey, onPreviewEvent, action)
            shortcuts.add(shortcut)
            return shortcut
        }

        override fun removeShortcut(shortcut: Shortcut) {
            shortcuts.remove(shortcut)
        }

    }

    /**
     * Returns null when the pointer position cannot be read, which makes fitWindowIntoScreen fall
     * back to Point.zero.
     */
    private fun getMouseLocation(): Point? = runCatching {
        val pointerInfo = MouseInfo.getPointerInfo()
        pointerInfo?.location?.let { Point(it.x, it.y) }
    }.getOrElse {
        null
    }

    /**
     * Returns the display boundaries and insets for the screen that contains the given location.
     */
    private fun getDisplaySize(location: Point): Pair<Rectangle?, Insets> = runCatching {
        // The display whose bounds contain the location is chosen, otherwise the first one. With
        // no displays, or any error, the result is null bounds and zero insets, and the caller
        // then skips clamping.
        val displays = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()
        val configs = displays.map { it.defaultConfiguration }
        Logger.info("${of(29)}${configs.joinToString { it.bounds.toString() }}")
        val config = configs.firstOrNull { it.bounds.contains(location.x, location.y) } ?: configs.first()
        val result = config?.bounds
        val insets = config?.let { Toolkit.getDefaultToolkit().getScreenInsets(it) } ?: Insets(0, 0, 0, 0)
        Logger.info("${of(9)}$result${of(38)}$insets${of(11)}$location")
        result to insets
    }.getOrElse {
        Logger.warn("${of(45)}${it.message}")
        null to Insets(0, 0, 0, 0)
    }

    companion object {
        /**
         * Two decoded tables joined into one list, indexed by of().
         */
        private val strings: List<String> =
            decodeTable("", 21) { decode(it, 23) } + decodeTable("", 14) { decode(it, 16) }

        /**
         * Read directly by hideWindow; index 0 is accessed without a bounds check.
         */
        private val hideWindowStrings: List<String> = decodeTable("", 29) { decodeHideWindowString(it, 27) }

        /**
         * An index past the end yields an empty string instead of throwing.
         */
        private fun of(index: Int): String = strings.getOrElse(index) { "" }

        // Splits the encoded data into length-prefixed chunks and decodes each of them
        private fun decodeTable(data: String, firstLength: Int, decoder: (String) -> String): List<String> {
            // The first chunk has the given length; after each chunk one character's code gives
            // the next chunk's length. Example: for 25 characters with firstLength 21, chars 0–20
            // form chunk one, char 21 holds 3, chars 22–24 form chunk two, and the loop stops at
            // 25.
            val result = ArrayList<String>()
            var index = 0
            var length = firstLength
            while (true) {
                result.add(decoder(data.drop(index).take(length)))
                index += length
                if (index >= data.length) {
                    break
                }
                length = data[index].code
                index++
            }
            return result
        }

        /**
         * Each character is XORed with the key combined with one of seven masks, chosen by its
         * index modulo 7; the result is interned.
         */
        private fun decode(text: String, key: Int): String {
            val chars = text.toCharArray()
            // A one-character input gets an extra XOR before the regular masking pass.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x74).toChar()
            }
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 52
                    1 -> 85
                    2 -> 90
                    3 -> 108
                    4 -> 71
                    5 -> 105
                    else -> 116
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }

        /**
         * Same scheme as decode, but with its own single-character constant and its own set of
         * seven masks.
         */
        private fun decodeHideWindowString(text: String, key: Int): String {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x7a).toChar()
            }
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 30
                    1 -> 23
                    2 -> 4
                    3 -> 78
                    4 -> 56
                    5 -> 72
                    else -> 122
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
