/*
 * Renders clickable link text with hover colouring, an optional tooltip and an optional trailing
 * external-link icon. Link decides whether to add the tooltip, and LinkText draws the row and
 * handles the click.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import compose.jewel.TooltipArea
import jewel.ExternalLinkIcon
import jewel.unit
import unnamed.LINK_HOVER_COLOR

@Composable
fun Link(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    tooltip: String? = null,
    external: Boolean = false,
    style: TextStyle = MaterialTheme.typography.body1,
) {
    // Only a non-null tooltip adds the tooltip area; otherwise the same text is drawn directly.
    if (tooltip != null) {
        TooltipArea(tooltip) { LinkText(text, modifier, onClick, enabled, external, style) }
    } else {
        LinkText(text, modifier, onClick, enabled, external, style)
    }
}

@Composable
private fun LinkText(text: String, modifier: Modifier, onClick: () -> Unit, enabled: Boolean, external: Boolean, style: TextStyle) {
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    // The disabled state takes priority over hover, so a disabled link never takes the hover
    // colour; all other links use the theme's secondary colour.
    val color = when {
        !enabled -> MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
        hovered -> LINK_HOVER_COLOR.current
        else -> MaterialTheme.colors.secondary
    }
    // A disabled link shows the default cursor and its click handler is switched off; the null
    // indication means there is no ripple.
    Row(
        modifier
            .pointerHoverIcon(if (enabled) PointerIcon.Hand else PointerIcon.Default)
            .clickable(interaction, null, enabled, role = Role.Button, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Empty text draws a 1-unit square in the link colour, so the row still has something to
        // hover and click.
        if (text.isEmpty()) Box(Modifier.size(1.unit).background(color)) else Text(text, color = color, style = style)
        if (external) {
            // The link colour is provided as the content colour for the icon.
            CompositionLocalProvider(LocalContentColor provides color) {
                ExternalLinkIcon()
            }
        }
    }
}
