/*
 * Wraps Row with a fixed gap between children, packing the group to the start or, when inverted,
 * to the end.
 */
package compose.components.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun Zebra(
    spacing: Dp,
    modifier: Modifier = Modifier,
    inverted: Boolean = false,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing, if (inverted) Alignment.End else Alignment.Start),
        verticalAlignment = verticalAlignment,
        content = content
    )
}
