/*
 * Renders the Settings tab as one vertically scrolling column whose body is SettingsContent, built
 * from the reveal flags, the account and statistics managers and the login-cancel and expand
 * states, then invoked. The MutableState arguments are passed through as the same objects, so that
 * state lives with the caller rather than here.
 */
package compose.views.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.manager.StatisticsManager

@Composable
fun accountTabContent(
    revealAccountField: Boolean,
    loginCanceledState: MutableState<Boolean>,
    accountManager: AccountManager,
    updates: UpdateInfo,
    revealShellScriptsField: Boolean,
    revealProxyField: Boolean,
    statisticsManager: StatisticsManager,
    toolsExpandedState: MutableState<Boolean>,
    proxyExpandedState: MutableState<Boolean>,
) {
    // rememberScrollState keeps the scroll offset across recompositions; without verticalScroll,
    // content taller than the window would be cut off.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SettingsContent(
            revealAccountField,
            loginCanceledState,
            accountManager,
            updates,
            revealShellScriptsField,
            revealProxyField,
            statisticsManager,
            toolsExpandedState,
            proxyExpandedState,
        ).invoke()
    }
}
