/*
 * Pairs a light and a dark color and, inside composition, picks one by whether the current
 * Material theme is light.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

class FeatureColor(val light: Color, val dark: Color, val highContrast: Color? = null) {
    val current: Color
        @Composable
        @ReadOnlyComposable
        get() = if (MaterialTheme.colors.isLight) light else dark
}
