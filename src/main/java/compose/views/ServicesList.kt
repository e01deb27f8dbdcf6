/*
 * Lists the services from the service manager as clickable rows with name and description,
 * recomposing when the services flow emits. Each row builds two handlers from the same scope,
 * statistics manager and OS integration. Clicking the row runs the main action and clicking the
 * trailing icon runs the alternate one, both with the browser launcher and a mouse event source.
 */
package compose.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import compose.components.Launcher
import compose.components.ServicesListAction
import compose.components.ServicesListAlternateAction
import compose.components.ServicesListIcon
import compose.components.ServicesListTooltip
import compose.components.decorations.SecondaryText
import unnamed.APP_HORIZONTAL_PADDING

@Composable
internal fun ServicesList() = Column {
    // The application manager serves as the coroutine scope that both actions receive.
    val scope = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val osIntegrationManager = LocalOsIntegration.current
    LocalServiceManager.current.services.collectAsState().value.forEach { instance ->
        val action = ServicesListAction(scope, statisticsManager, osIntegrationManager, instance)
        val alternateAction = ServicesListAlternateAction(scope, statisticsManager, osIntegrationManager, instance)
        Row(
            Modifier.fillMaxWidth().clickable { action(Launcher.Browser, EventGenerator.mouse) }
                .padding(horizontal = APP_HORIZONTAL_PADDING),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(instance.name)
                SecondaryText(instance.description)
            }
            ServicesListTooltip(instance.name)
            // The icon's own clickable consumes its click, so only the alternate action runs, not
            // the row's action.
            ServicesListIcon(Modifier.clickable { alternateAction(Launcher.Browser, EventGenerator.mouse) })
        }
    }
}
