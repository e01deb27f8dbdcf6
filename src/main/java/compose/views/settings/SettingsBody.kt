/*
 * Chooses which settings tab to show from the navigator's current screen and passes that choice,
 * with the account, update and section-expansion inputs, to SettingsContent. The selected tab
 * lives in local state that resets whenever navigation names a different tab, and every change to
 * it is reported through onTabChanged.
 */
package compose.views.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.manager.StatisticsManager
import navigation.LocalNavigator
import navigation.Screen
import org.xnap.commons.i18n.I18n

@Composable
fun SettingsBody(
    i18n: I18n,
    revealAccountField: Boolean,
    loginCanceledState: MutableState<Boolean>,
    accountManager: AccountManager,
    updates: UpdateInfo,
    revealShellScriptsField: Boolean,
    revealProxyField: Boolean,
    statisticsManager: StatisticsManager,
    toolsExpandedState: MutableState<Boolean>,
    proxyExpandedState: MutableState<Boolean>,
    onTabChanged: (SettingsTabs) -> Unit,
) {
    val navigator = LocalNavigator.current
    // Any screen other than Screen.Settings, or one with no tab given, falls back to the Settings
    // tab.
    val screenTab = (navigator.current.collectAsState().value as? Screen.Settings)?.selectedTab ?: SettingsTabs.Settings
    // Keyed on screenTab, so navigating to Settings with About selected drops any local choice and
    // starts from About.
    val selectedTabState = remember(screenTab) { mutableStateOf(screenTab) }
    // Runs on first composition and after each tab change, so the starting tab is reported too.
    LaunchedEffect(selectedTabState.value) { onTabChanged(selectedTabState.value) }
    SettingsContent(
        i18n,
        revealAccountField,
        loginCanceledState,
        accountManager,
        updates,
        revealShellScriptsField,
        revealProxyField,
        statisticsManager,
        toolsExpandedState,
        proxyExpandedState,
        selectedTabState,
    )
}
