/*
 * Renders a row of tab titles with the selected tab's content underneath. TabSwitch lays out the
 * titles, optional trailing content and an optional divider, then shows only the content of the
 * item at selectedTabIndex. TabTitle draws one title, setting its colour, cursor, badge, new dot
 * and underline by state. Selection is not stored here: a click reports the index, and the caller
 * must pass the new selectedTabIndex back.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.analytics.EventGenerator
import compose.components.decorations.SecondaryText

val defaultTabSwitchContentPadding: PaddingValues = PaddingValues(top = 12.dp, bottom = 12.dp)

/**
 * Describes one tab: its title decorations and the content shown when it is selected. A null
 * contentPadding falls back to the default of 12dp top and bottom.
 */
class TabSwitchItemTitleImpl(
    val title: String,
    val tooltip: String? = null,
    val badge: String? = null,
    val icon: (@Composable () -> Unit)? = null,
    val disabled: Boolean = false,
    val isNew: Boolean = false,
    val contentPadding: PaddingValues? = null,
    val content: @Composable () -> Unit,
)

@Composable
fun TabSwitch(
    tabItems: List<TabSwitchItemTitleImpl>,
    selectedTabIndex: Int,
    onTabClick: (Int, EventGenerator) -> Unit,
    trailingContent: (@Composable RowScope.() -> Unit)? = null,
    tabsPadding: Dp = 0.dp,
    dividerAlpha: Float = 0f,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = tabsPadding),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each title reports its own index with the mouse event source.
            tabItems.forEachIndexed { index, item ->
                TabTitle(item, index == selectedTabIndex) { onTabClick(index, EventGenerator.mouse) }
            }
            trailingContent?.invoke(this)
        }
        // With the default alpha of 0, no divider is drawn.
        if (dividerAlpha > 0f) {
            Divider(color = MaterialTheme.colors.onSurface.copy(alpha = dividerAlpha))
        }
        // An out-of-range index, such as -1 or the list size, shows the titles but no content
        // instead of failing.
        tabItems.getOrNull(selectedTabIndex)?.let { item ->
            Box(Modifier.padding(item.contentPadding ?: defaultTabSwitchContentPadding)) {
                item.content()
            }
        }
    }
}

@Composable
private fun TabTitle(item: TabSwitchItemTitleImpl, selected: Boolean, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    val colors = MaterialTheme.colors
    // Disabled takes priority over selected, which takes priority over hover; all other titles are
    // drawn at medium emphasis.
    val textColor = when {
        item.disabled -> colors.onSurface.copy(alpha = ContentAlpha.disabled)
        selected -> colors.primary
        hovered -> colors.onSurface
        else -> colors.onSurface.copy(alpha = ContentAlpha.medium)
    }
    val tab = @Composable {
        // A disabled or already selected tab gets the default cursor and ignores clicks, so
        // clicking the current tab never reports it again.
        Column(
            Modifier
                .pointerHoverIcon(if (selected || item.disabled) PointerIcon.Default else PointerIcon.Hand)
                .clickable(interaction, null, !item.disabled && !selected, role = Role.Tab, onClick = onClick)
                .padding(top = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                item.icon?.invoke()
                Text(item.title, color = textColor, style = MaterialTheme.typography.subtitle1)
                // A null or empty badge shows nothing.
                if (!item.badge.isNullOrEmpty()) {
                    SecondaryText(item.badge)
                }
                if (item.isNew) {
                    NewIndicator()
                }
            }
            // The underline is always laid out but coloured only when selected, so titles keep the
            // same height whichever tab is active.
            Box(
                Modifier.padding(top = 6.dp).height(2.dp).width(24.dp)
                    .background(if (selected) colors.primary else Color.Transparent)
            )
        }
    }
    // The tab is built as a lambda so the same drawing is used with or without the tooltip.
    if (item.tooltip != null) compose.jewel.TooltipArea(item.tooltip) { tab() } else tab()
}
