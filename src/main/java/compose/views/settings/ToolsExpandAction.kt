/*
 * A callback that flips the shared tools-expanded flag on each call, so the tools section
 * alternates between expanded and collapsed.
 */
package compose.views.settings

import androidx.compose.runtime.MutableState

import com.jetbrains.toolbox.manager.StatisticsManager

class ToolsExpandAction(
        private val statisticsManager: StatisticsManager,
        private val toolsExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toolsExpandedState.value = !toolsExpandedState.value
    }
}
