/*
 * Lays out a form field as a vertical stack: an optional label, then a row holding content and an
 * entry control, then an optional description. LabelEntry and DescriptionEntry wrap the label and
 * description slots to add spacing, and DescriptionEntry also dims its text.
 */
package compose.components.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun Field(
    modifier: Modifier = Modifier,
    label: (@Composable () -> Unit)? = null,
    entry: (@Composable () -> Unit)? = null,
    description: (@Composable () -> Unit)? = null,
    content: (@Composable RowScope.() -> Unit)? = null,
) {
    Column(modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        label?.invoke()
        // The row is left out entirely when both content and entry are null, so no empty spaced
        // row is added.
        if (content != null || entry != null) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // content comes first and receives the RowScope, so it can use weight to push
                // entry toward the end. entry gets no scope.
                content?.invoke(this)
                entry?.invoke()
            }
        }
        description?.invoke()
    }
}

@Composable
fun LabelEntry(content: @Composable () -> Unit) {
    Box(Modifier.padding(bottom = 4.dp)) {
        content()
    }
}

@Composable
fun DescriptionEntry(content: @Composable () -> Unit) {
    // Material Text reads these locals, so any Text inside picks up the dimmed color and the body2
    // style unless it sets its own.
    CompositionLocalProvider(
        LocalContentColor provides MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
        LocalTextStyle provides MaterialTheme.typography.body2
    ) {
        Box(Modifier.padding(top = 4.dp)) {
            content()
        }
    }
}
