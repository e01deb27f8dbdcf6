/*
 * Draws the app's themed button: a rounded box whose fill, hover or press overlay, border and text
 * color all derive from MaterialTheme colors and the flags passed in. Pressed and hovered state
 * come from its own interaction source, or can be forced on through isPressed and isHovered.
 */
package jewel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import unnamed.BORDER_COLOR

@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    primary: Boolean = false,
    small: Boolean = false,
    active: Boolean = false,
    transparent: Boolean = false,
    borderless: Boolean = false,
    isPressed: Boolean = false,
    isHovered: Boolean = false,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The flags only add to the real interaction state; passing false never hides a real press or
    // hover.
    val pressed = isPressed || interactionSource.collectIsPressedAsState().value
    val hovered = isHovered || interactionSource.collectIsHoveredAsState().value
    val colors = MaterialTheme.colors
    // primary wins over transparent when both are set.
    val fill = when {
        primary -> colors.primary
        transparent -> Color.Transparent
        else -> colors.surface
    }
    val content = if (primary) colors.onPrimary else colors.onSurface
    // Press outranks hover; active alone gives the hover overlay, and a disabled button gets none.
    val overlay = when {
        !enabled -> 0f
        pressed -> 0.24f
        hovered || active -> 0.12f
        else -> 0f
    }
    // The content color at the overlay alpha is laid over the fill, e.g. onSurface at 0.12 over
    // surface when hovered; when disabled, the fill is faded by ContentAlpha.disabled instead.
    val background = if (enabled) content.copy(alpha = overlay).compositeOver(fill) else fill.copy(alpha = fill.alpha * ContentAlpha.disabled)
    // borderless and primary both remove the border; an active non-primary button is outlined in
    // primary.
    val borderColor = when {
        borderless || primary -> Color.Transparent
        active -> colors.primary
        else -> BORDER_COLOR.current
    }
    val shape = RoundedCornerShape(0.5.unit)
    Box(
        modifier
            .defaultMinSize(minHeight = if (small) 3.unit else 4.unit)
            .clip(shape)
            .background(background, shape)
            .border(1.dp, borderColor, shape)
            .pointerHoverIcon(if (enabled) PointerIcon.Hand else PointerIcon.Default)
            .clickable(interactionSource, null, enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = if (small) 1.unit else 2.unit),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = if (enabled) content else content.copy(alpha = ContentAlpha.disabled),
            style = if (small) MaterialTheme.typography.caption else MaterialTheme.typography.body2
        )
    }
}
