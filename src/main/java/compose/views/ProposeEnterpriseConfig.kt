/*
 * Offers to apply an enterprise machine configuration. It shows the company name and a log-in
 * button, and once an enterprise account is active it accepts the invitation with that
 * configuration.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalEnterpriseInviteManager
import com.jetbrains.toolbox.demo.LocalI18n
import components.layout.View
import jewel.Button
import jewel.Label
import navigation.Screen
import views.EnterpriseLoginAction

@Composable
internal fun ProposeEnterpriseConfig(screen: Screen.ProposeEnterpriseConfig) {
    val enterprise = LocalAccountManager.current.enterprise
    val invitations = LocalEnterpriseInviteManager.current
    val account = enterprise.activeAccount.collectAsState().value
    // Reruns whenever the active account changes. A null account skips accept, so accept runs only
    // once an enterprise account is active, for example after logging in from this screen.
    LaunchedEffect(account) { if (account != null) invitations.accept(screen.machineConfig) }
    View(title = { Text(screen.getTitle()) }) {
        Label(screen.machineConfig.config.companyName)
        Button(LocalI18n.current.tr("Log in"), { EnterpriseLoginAction(enterprise, screen.machineConfig.config)() }, primary = true)
    }
}
