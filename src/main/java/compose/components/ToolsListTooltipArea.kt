/*
 * Wraps the drag icon in Compose's foundation TooltipArea so the hotkey tooltip appears at the
 * cursor, shifted down by tooltipOffset, or up when it is negative.
 */
package compose.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.demo.flowGuardFlags

/**
 * TooltipArea and TooltipPlacement are experimental foundation APIs, so this opt-in is required to
 * compile.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ToolsListTooltipArea(scope: BoxScope, tooltipOffset: Dp) {
    flowGuardFlags()
    with(scope) {
        TooltipArea(
            tooltip = { ToolsListHotkeyTooltip() },
            tooltipPlacement = TooltipPlacement.CursorPoint(offset = DpOffset(0.dp, tooltipOffset))
        ) {
            ToolsListDragIcon()
        }
    }
}
