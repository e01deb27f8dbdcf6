/*
 * Starts the application by building every manager, passing them to ToolboxWindow and showing it.
 * Managers that others depend on are built first and shared. One SettingsManager serves theme,
 * accounts, resource loading, statistics and invitations. One ApplicationManager serves projects,
 * updates, disk usage, feed and services. One EnterpriseConfigManager goes both to the window and
 * to the invitation manager. When the window reports that it is hidden, the process exits with
 * status 0.
 */
package com.jetbrains.toolbox.demo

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
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.SnackbarManagerImpl
import kotlin.system.exitProcess

fun main() {
    val settingsManager = SettingsManager()
    val applicationManager = ApplicationManager(settingsManager)
    // Held in a variable so that the invitation manager writes to the same config the window
    // reads.
    val enterpriseConfigManager = EnterpriseConfigManager()
    ToolboxWindow(
        onWindowShown = {},
        onWindowHidden = { exitProcess(0) },
        themeManager = ThemeManager(settingsManager),
        applicationManager = applicationManager,
        projectsManager = ProjectsManager(applicationManager),
        accountManager = AccountManager(settingsManager),
        updateManager = UpdateManager(applicationManager),
        diskUsage = ApplicationDiskUsage(applicationManager),
        osIntegrationManager = OSIntegrationManager(),
        snackbarManager = SnackbarManagerImpl(),
        settingsManager = settingsManager,
        storageManager = StorageManager(),
        feedjetManager = FeedjetManager(applicationManager),
        endUserAgreementManager = EndUserAgreementManager(),
        resourceLoader = ExternalResourceLoader(settingsManager),
        statisticsManager = StatisticsManager(settingsManager),
        enterpriseConfigManager = enterpriseConfigManager,
        enterpriseInviteManager = EnterpriseInvitationManager(enterpriseConfigManager, settingsManager),
        serviceManager = ServiceManager(applicationManager),
        onboardingManager = OnboardingManager(),
    ).show()
}
