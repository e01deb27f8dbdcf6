package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.demo.LocalAccountManager
import components.layout.View
import jewel.Button
import jewel.Label
import navigation.Screen
import views.EnterpriseLoginAction

@Composable
internal fun ProposeEnterpriseConfig(screen: Screen.ProposeEnterpriseConfig) {
    val enterprise = LocalAccountManager.current.enterprise
    View(title = { Text(screen.getTitle()) }) {
        Label(screen.machineConfig.config.companyName)
        Button("", { EnterpriseLoginAction(enterprise, screen.machineConfig.config)() }, primary = true)
    }
}
