/*
 * Wraps a menu's content for a Compose row: it sets the theme's onError color as the content
 * color, then hands drawing to InstalledToolMenu1_1, which gets the same I18n.
 */
package compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import org.xnap.commons.i18n.I18n

internal class InstalledToolMenu1(
    private val i18n: I18n
) {
    @Composable
    fun invoke(scope: RowScope) {
        // Menu content is drawn in the theme's onError color
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colors.onError
        ) {
            // This call has to stay inside the provider's lambda so the content reads the onError
            // color; outside it, the content would get the surrounding color.
            InstalledToolMenu1_1(i18n).invoke()
        }
    }
}
