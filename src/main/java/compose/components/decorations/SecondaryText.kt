/*
 * Draws text in a dimmed, medium-alpha onSurface color, with body2 as the default style, for
 * captions and secondary details.
 */
package compose.components.decorations

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
fun SecondaryText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body2,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
) {
    // A null textAlign and an unspecified lineHeight leave both of these to the style.
    Text(
        text,
        modifier,
        color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
        textAlign = textAlign,
        lineHeight = lineHeight,
        style = style,
    )
}
