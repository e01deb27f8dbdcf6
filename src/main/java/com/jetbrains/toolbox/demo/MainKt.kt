/*
 * Declares one Compose composition local per toolbox service, each created with compositionLocalOf
 * and a matching object whose invoke throws IllegalStateException. A composable that reads one
 * without an enclosing provider therefore fails instead of getting a default. These top-level
 * properties initialize in declaration order when the file's class first loads. During that pass,
 * the LocalI18n initializer stores a three-slot array of nulls in flowGuardFlags, which
 * setFlowGuardFlags and flowGuardFlags() then write and read as shared file-level state.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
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
import org.xnap.commons.i18n.I18n

/**
 * A call to flowGuardFlags() from outside the file first runs this file's initialization. It
 * therefore sees the three-slot array rather than this initial null, unless setFlowGuardFlags has
 * since stored null.
 */
private var flowGuardFlags: Array<String?>? = null

/**
 * Each object implements Function0, so it serves directly as defaultFactory. Compose invokes it
 * only when no provider supplies a value.
 */
val LocalApplicationWindow = compositionLocalOf<ApplicationWindow>(defaultFactory = LocalApplicationWindow1)
val LocalApplicationManager = compositionLocalOf<ApplicationManager>(defaultFactory = LocalApplicationManager1)
val LocalProjectsManager = compositionLocalOf<ProjectsManager<ApplicationManagerModelProjectEntry>>(defaultFactory = LocalProjectsManager1)
val LocalAccountManager = compositionLocalOf<AccountManager>(defaultFactory = LocalAccountManager1)
val LocalOsIntegration = compositionLocalOf<OSIntegrationManager>(defaultFactory = LocalOsIntegration1)
val LocalSettingsManager = compositionLocalOf<SettingsManager>(defaultFactory = LocalSettingsManager1)
val LocalStorageManager = compositionLocalOf<StorageManager>(defaultFactory = LocalStorageManager1)
val LocalUpdateManager = compositionLocalOf<UpdateManager>(defaultFactory = LocalUpdateManager1)
val LocalDiskUsage = compositionLocalOf<ApplicationDiskUsage>(defaultFactory = LocalDiskUsage1)
val LocalFeedjetManager = compositionLocalOf<FeedjetManager>(defaultFactory = LocalFeedjetManager1)
val LocalThemeManager = compositionLocalOf<ThemeManager>(defaultFactory = LocalThemeManager1)
val LocalI18n = run {
    // Runs as a side effect of initializing LocalI18n, after LocalThemeManager and before
    // LocalSnackbarManager. The run block's last expression becomes LocalI18n's value.
    setFlowGuardFlags(arrayOfNulls<String>(3))
    compositionLocalOf<I18n>(defaultFactory = LocalI18n1)
}
val LocalSnackbarManager = compositionLocalOf<SnackbarManager>(defaultFactory = LocalSnackbarManager1)
val LocalExternalResourceLoader = compositionLocalOf<ExternalResourceLoader>(defaultFactory = LocalExternalResourceLoader1)
val LocalStatisticsManager = compositionLocalOf<StatisticsManager>(defaultFactory = LocalStatisticsManager1)
val LocalEnterpriseConfigManager = compositionLocalOf<EnterpriseConfigManager>(defaultFactory = LocalEnterpriseConfigManager1)
val LocalEnterpriseInviteManager = compositionLocalOf<EnterpriseInvitationManager>(defaultFactory = LocalEnterpriseInviteManager1)
val LocalServiceManager = compositionLocalOf<ServiceManager>(defaultFactory = LocalServiceManager1)
val LocalEndUserAgreementManager = compositionLocalOf<EndUserAgreementManager>(defaultFactory = LocalEndUserAgreementManager1)

val LocalOnboardingManager = compositionLocalOf<OnboardingManager>(defaultFactory = LocalOnboardingManager1)

/**
 * Replaces the shared reference outright, null included. The array is stored as given, so later
 * changes the caller makes to it show through flowGuardFlags().
 */
fun setFlowGuardFlags(flags: Array<String?>?) {
    flowGuardFlags = flags
}

/**
 * Returns the stored reference itself, so all callers share and can mutate one array.
 */
fun flowGuardFlags(): Array<String?>? = flowGuardFlags
