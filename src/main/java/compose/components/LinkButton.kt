/*
 * Adapts Link to a button-style API: the disabled flag is negated, and openInNewTab only adds the
 * external icon.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    disabled: Boolean = false,
    openInNewTab: Boolean = false,
) {
    Link(text, modifier, onClick, enabled = !disabled, external = openInNewTab)
}

@Composable
fun LinkButton(text: String, onClick: () -> Unit) {
    LinkButton(text, onClick, Modifier)
}
