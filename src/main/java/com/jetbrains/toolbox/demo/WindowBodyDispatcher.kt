/*
 * Makes every manager reachable by the composable tree below through composition locals, then
 * renders the navigator's current screen inside a Scaffold. Screens read a manager with its
 * local's current value instead of taking it as a parameter, so any value listed in the provider
 * call is visible to every screen underneath. The screen comes from collecting navigator.current
 * as Compose state, so a navigation change recomposes this body and swaps the ScreenView content.
 * The scaffold state is passed in, so its snackbar and drawer state outlives recomposition here.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.ApplicationWindow
import compose.navigation.Navigator
import compose.views.ScreenView
import navigation.LocalNavigator
import org.xnap.commons.i18n.I18n

/**
 * A manager reaches screens only through a provides entry below; adding a parameter alone does not
 * expose it.
 */
@Composable
fun WindowBodyDispatcher(
    window: ApplicationWindow,
    navigator: Navigator,
    applicationManager: ApplicationManager,
    currentState: ApplicationManagerModel,
    i18n: I18n,
    updateStatus: UpdateInfo,
    updateManager: UpdateManager,
    projectsManager: ProjectsManager<ApplicationManagerModelProjectEntry>,
    accountManager: AccountManager,
    diskUsage: ApplicationDiskUsage,
    osIntegrationManager: OSIntegrationManager,
    themeManager: ThemeManager,
    settingsManager: SettingsManager,
    storageManager: StorageManager,
    feedjetManager: FeedjetManager,
    snackbarManager: SnackbarManager,
    endUserAgreementManager: EndUserAgreementManager,
    scaffoldState: ScaffoldState,
    resourceLoader: ExternalResourceLoader,
    statisticsManager: StatisticsManager,
    enterpriseConfigManager: EnterpriseConfigManager,
    enterpriseInvitationManager: EnterpriseInvitationManager,
    serviceManager: ServiceManager,
    onboardingManager: OnboardingManager,
) {
    // All values are bound in one call and apply to the whole content lambda. A nested provider
    // inside a screen can still override one of them for its own subtree.
    CompositionLocalProvider(
        LocalApplicationWindow provides window,
        LocalNavigator provides navigator,
        LocalApplicationManager provides applicationManager,
        LocalI18n provides i18n,
        LocalUpdateManager provides updateManager,
        LocalProjectsManager provides projectsManager,
        LocalAccountManager provides accountManager,
        LocalDiskUsage provides diskUsage,
        LocalOsIntegration provides osIntegrationManager,
        LocalThemeManager provides themeManager,
        LocalSettingsManager provides settingsManager,
        LocalStorageManager provides storageManager,
        LocalFeedjetManager provides feedjetManager,
        LocalSnackbarManager provides snackbarManager,
        LocalEndUserAgreementManager provides endUserAgreementManager,
        LocalExternalResourceLoader provides resourceLoader,
        LocalStatisticsManager provides statisticsManager,
        LocalEnterpriseConfigManager provides enterpriseConfigManager,
        LocalEnterpriseInviteManager provides enterpriseInvitationManager,
        LocalServiceManager provides serviceManager,
        LocalOnboardingManager provides onboardingManager,
    ) {
        // collectAsState keeps collecting while this composable stays in composition and
        // recomposes when the navigator publishes a new screen.
        val screen by navigator.current.collectAsState()
        Scaffold(scaffoldState = scaffoldState) {
            // ScreenView picks what to draw from the screen value, so this function stays
            // independent of individual screen types.
            ScreenView(screen)
        }
    }
}
