/*
 * Works like ServicesListAction, except that the launcher argument is ignored: every call records
 * a Services launch event and opens the instance URL.
 */
package compose.components

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ServicesListAlternateAction(
    private val localScope: CoroutineScope,
    private val statisticsManager: StatisticsManager,
    private val osIntegrationManager: OSIntegrationManager,
    private val instance: ServiceInstance,
) : (Launcher, EventGenerator) -> Unit {
    override fun invoke(launcher: Launcher, generator: EventGenerator) {
        // Invoke returns at once; the event and then the URL opening run later, in order, inside
        // the launched coroutine.
        localScope.launch {
            statisticsManager.event(Counters.UI.Services, EventAction.launch + generator)
            osIntegrationManager.openUrl(instance.instanceUrl)
        }
    }
}
