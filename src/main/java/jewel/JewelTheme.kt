/*
 * Defines light and dark Material color sets, plus a theme wrapper that picks one by isDark and
 * sets the default content color for everything inside it.
 */
package jewel

import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * Colors not named here, onPrimary included, keep the lightColors defaults.
 */
val lightTheme: Colors = lightColors(
    primary = Color(0xFF3574F0),
    primaryVariant = Color(0xFF2B5FC7),
    secondary = Color(0xFF2E6BE6),
    background = Color(0xFFFFFFFF),
    surface = Color(0xFFF7F8FA),
    error = Color(0xFFD93849),
    onBackground = Color(0xFF1E1F22),
    onSurface = Color(0xFF1E1F22),
)

/**
 * Uses the same primary and primaryVariant values as the light set, so accent colors match across
 * modes.
 */
val darkTheme: Colors = darkColors(
    primary = Color(0xFF3574F0),
    primaryVariant = Color(0xFF2B5FC7),
    secondary = Color(0xFF6E9EFF),
    background = Color(0xFF1E1F22),
    surface = Color(0xFF2B2D30),
    error = Color(0xFFF07C7C),
    onPrimary = Color(0xFFFFFFFF),
    onBackground = Color(0xFFDFE1E5),
    onSurface = Color(0xFFDFE1E5),
)

@Composable
fun JewelTheme(isDark: Boolean, content: @Composable () -> Unit) {
    val colors = if (isDark) darkTheme else lightTheme
    MaterialTheme(colors = colors) {
        // Content color becomes onBackground, so text drawn outside any Surface still takes its
        // color from the chosen theme.
        CompositionLocalProvider(LocalContentColor provides colors.onBackground, content = content)
    }
}
