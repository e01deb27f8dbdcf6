/*
 * Draws an 8dp dot in the theme's primary colour to flag new items; callers position it through
 * the modifier.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun NewIndicator(modifier: Modifier = Modifier) {
    Box(modifier.size(8.dp).background(MaterialTheme.colors.primary, CircleShape))
}
