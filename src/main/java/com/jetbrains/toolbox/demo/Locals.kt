/*
 * Gives lower-case aliases to composition locals from this package. Each alias is the same object,
 * so values provided in WindowBodyDispatcher can be read through either name.
 */
package com.jetbrains.toolbox.demo

val localI18n = LocalI18n
val localApplicationManager = LocalApplicationManager
val localSettingsManager = LocalSettingsManager
val localAccountManager = LocalAccountManager
val localApplicationWindow = LocalApplicationWindow
val localEnterpriseConfigManager = LocalEnterpriseConfigManager
val localFeedjetManager = LocalFeedjetManager
val localOsIntegration = LocalOsIntegration
val localServiceManager = LocalServiceManager
val localStatisticsManager = LocalStatisticsManager
