/*
 * Provides the app's tooltip styling: a string tooltip shown after a 600 ms hover delay, drawn in
 * a shared bordered surface that other tooltips also use.
 */
package compose.jewel

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TooltipArea(tooltip: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Fully qualified so the call reaches the foundation TooltipArea rather than this function of
    // the same name.
    androidx.compose.foundation.TooltipArea(
        tooltip = { TooltipBox { Text(tooltip, style = MaterialTheme.typography.body2) } },
        modifier = modifier,
        delayMillis = 600,
        content = content
    )
}

@Composable
internal fun TooltipBox(content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(4.dp)
    // The border and the surface use the same 4dp shape, so the outline and the background corners
    // match.
    Surface(
        Modifier.border(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.2f), shape),
        shape = shape,
        color = MaterialTheme.colors.surface,
        elevation = 4.dp
    ) {
        Box(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            content()
        }
    }
}
