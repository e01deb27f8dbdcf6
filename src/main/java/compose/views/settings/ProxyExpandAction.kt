/*
 * A callback that flips the shared proxy-expanded flag each time it is called, so two calls bring
 * back the original value.
 */
package compose.views.settings

import androidx.compose.runtime.MutableState

import com.jetbrains.toolbox.manager.StatisticsManager

class ProxyExpandAction(
    private val statisticsManager: StatisticsManager,
    private val proxyExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        proxyExpandedState.value = !proxyExpandedState.value
    }
}
