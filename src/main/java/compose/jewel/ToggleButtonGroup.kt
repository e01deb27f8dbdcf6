/*
 * Draws a segmented single-choice control: a rounded, bordered row of text buttons where the item
 * equal to selected is filled with the primary color.
 */
package compose.jewel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@Composable
fun <T> ToggleButtonGroup(
    selected: T,
    items: List<ToggleButtonItem<T>>,
    onSelectionChanged: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colors
    val shape = RoundedCornerShape(4.dp)
    // Clipping first keeps each segment's background inside the rounded corners.
    Row(modifier.clip(shape).border(1.dp, colors.onSurface.copy(alpha = 0.3f), shape)) {
        items.forEach { item ->
            val isSelected = item.value == selected
            // Remembered by position in the loop, so reordering items can move hover state to a
            // different item.
            val interaction = remember { MutableInteractionSource() }
            val hovered by interaction.collectIsHoveredAsState()
            // Selection takes priority over hover, so hovering the selected segment does not
            // change its color.
            val background = when {
                isSelected -> colors.primary
                hovered -> colors.onSurface.copy(alpha = 0.08f)
                else -> colors.surface
            }
            Box(
                Modifier
                    .background(background)
                    .pointerHoverIcon(if (isSelected) PointerIcon.Default else PointerIcon.Hand)
                    .clickable(interaction, null, role = Role.RadioButton) {
                        // Clicking the segment that is already selected reports nothing, so the
                        // callback fires only on a real change.
                        if (!isSelected) onSelectionChanged(item.value)
                    }
                    .padding(horizontal = 12.dp, vertical = 4.dp)
            ) {
                Text(item.text, color = if (isSelected) colors.onPrimary else colors.onSurface, style = MaterialTheme.typography.body2)
            }
        }
    }
}
