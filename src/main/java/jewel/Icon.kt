/*
 * Provides three icon helpers. Icon centers an image of imageSize inside a box of size, and size
 * defaults to imageSize. IconButton builds on Icon and adds a rounded hover and press background
 * and a click handler. ExternalLinkIcon draws the external-link vector at a fixed small size.
 */
package jewel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import jewel.icons.icon.ExternalLink
import unnamed.HOVER_BACKGROUND

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    imageSize: Dp = 2.unit,
    size: Dp = imageSize,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    // A box larger than the image spaces it evenly, e.g. a 16 dp image in a 24 dp box gets 4 dp on
    // each side.
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        androidx.compose.material.Icon(imageVector, contentDescription, Modifier.size(imageSize), tint)
    }
}

@Composable
fun IconButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    imageSize: Dp = 2.unit,
    size: Dp = 3.unit,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed = interactionSource.collectIsPressedAsState().value
    val hovered = interactionSource.collectIsHoveredAsState().value
    // Background alpha is 1 while pressed, 0.6 while hovered and 0 otherwise, so nothing shows at
    // rest.
    val background = HOVER_BACKGROUND.current.copy(alpha = if (pressed) 1f else if (hovered) 0.6f else 0f)
    // The default 3-unit box, 24 dp, around a 2-unit image gives a larger hit area; the null
    // indication leaves this background as the only feedback.
    Icon(
        icon,
        contentDescription,
        imageSize,
        size,
        modifier
            .background(background, RoundedCornerShape(0.5.unit))
            .clickable(interactionSource, null, role = Role.Button, onClick = onClick),
        tint
    )
}

@Composable
fun ExternalLinkIcon(modifier: Modifier = Modifier) {
    // Always 1.5 units, 12 dp, tinted with the current content color without applying
    // LocalContentAlpha.
    androidx.compose.material.Icon(jewel.icons.Icon.ExternalLink, null, modifier.size(1.5.unit), LocalContentColor.current)
}
