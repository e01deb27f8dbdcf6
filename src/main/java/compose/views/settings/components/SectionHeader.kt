/*
 * Draws a full-width clickable expand arrow that heads collapsible sections, turned 180 degrees
 * while expanded.
 */
package compose.views.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import jewel.icons.Icon
import jewel.icons.icon.Expand
import jewel.unit
import unnamed.APP_HORIZONTAL_PADDING

@Composable
internal fun SectionHeader(onExpand: () -> Unit, expanded: Boolean, modifier: Modifier) {
    // clickable comes after fillMaxWidth and before padding and size, so the whole width reacts to
    // clicks, not just the 16 dp icon; the null description gives it no accessibility label.
    Icon(
        Icon.Expand,
        null,
        modifier.fillMaxWidth().clickable(onClick = onExpand).padding(horizontal = APP_HORIZONTAL_PADDING)
            .size(2.unit).rotate(if (expanded) 180f else 0f),
    )
}
