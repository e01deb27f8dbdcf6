/*
 * Provides a screen scaffold: a header with a back arrow and an optional title, an optional
 * divider, and a body column that fills the remaining space and can scroll. Shared padding
 * constants keep screens and dividers aligned.
 */
package components.layout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import navigation.LocalNavigator

val defaultViewContentPaddings: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp)

val ViewDelimiterDefaultPadding: PaddingValues = PaddingValues(vertical = 8.dp)

@Composable
fun ViewDelimiter(padding: PaddingValues = ViewDelimiterDefaultPadding) {
    // The divider uses the surface content colour at 12% opacity, so it follows light and dark
    // themes.
    Divider(Modifier.padding(padding), color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f))
}

@Composable
fun View(
    modifier: Modifier = Modifier,
    title: (@Composable () -> Unit)? = null,
    showDelimiter: Boolean = true,
    delimiterPadding: PaddingValues = ViewDelimiterDefaultPadding,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    val navigator = LocalNavigator.current
    // One interaction source drives both the click handler and hover tracking, and hovering
    // recolours the arrow to the primary colour.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.Top) {
            // Clicking the arrow calls the navigator's back without a ripple, because the
            // indication passed is null; the end padding separates the arrow from the title.
            Text(
                "\u2190",
                Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .clickable(interaction, null, role = Role.Button) { navigator.back() }
                    .padding(end = 12.dp),
                color = if (hovered) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.h6
            )
            title?.invoke()
        }
        if (showDelimiter) {
            ViewDelimiter(delimiterPadding)
        }
        // weight(1f) gives the body all the height left under the header and divider.
        val body = Modifier.weight(1f).fillMaxWidth()
        // When scrolling, the scroll modifier comes before the padding, so the padding scrolls
        // with the content. Without scrolling no padding is added and the content sets its own.
        if (scrollable) {
            Column(body.verticalScroll(rememberScrollState()).padding(defaultViewContentPaddings), content = content)
        } else {
            Column(body, content = content)
        }
    }
}
