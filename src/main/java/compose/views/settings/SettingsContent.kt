package compose.views.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.accounts.getEnterprise
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.components.decorations.land
import compose.views.settings.components.AccountCard
import compose.views.settings.components.AppearanceBehaviorSection
import compose.views.settings.components.EnterpriseAccountCard
import compose.views.settings.components.InternalSection
import compose.views.settings.components.ProxySection
import compose.views.settings.components.ToolsSection

class SettingsContent(
    private val revealAccountField: Boolean,
    private val loginCanceledState: MutableState<Boolean>,
    private val accountManager: AccountManager,
    private val updates: UpdateInfo,
    private val revealShellScriptsField: Boolean,
    private val revealProxyField: Boolean,
    private val statisticsManager: StatisticsManager,
    private val toolsExpandedState: MutableState<Boolean>,
    private val proxyExpandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        AccountCard(
            Modifier.land(revealAccountField),
            remember(loginCanceledState) { LoginCanceledAction(loginCanceledState) }
        )
        val enterprise = accountManager.getEnterprise()
        val account = enterprise.activeAccount.collectAsState().value
        account?.let {
            AccountDelimiter()
            EnterpriseAccountCard(it)
        }

        AccountDelimiter()

        AppearanceBehaviorSection(updates)

        ToolsSection(
            ToolsExpandAction(statisticsManager, toolsExpandedState),
            Modifier.land(revealShellScriptsField),
            toolsExpandedState.value
        )
        ProxySection(
            ProxyExpandAction(statisticsManager, proxyExpandedState),
            Modifier.land(revealProxyField),
            proxyExpandedState.value
        )

        LocalSettingsManager.current.let { settingsManager ->
            val selfSettings = settingsManager.settings.collectAsState().value
            if (selfSettings.internal.enabled) {
                InternalSection()
            }
        }
    }
}
