/*
 * Shows OnlineToolLabel with the theme's onError colour as content colour, skipped only when
 * changed's bits under 0b1010001 equal 0b10000 and the composer is skipping.
 */
package compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import org.xnap.commons.i18n.I18n

class OnlineToolRowContent(private val i18n: I18n) {
    @Composable
    operator fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
        if (changed and 0b1010001 xor 0b10000 != 0 || !composer!!.skipping) {
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colors.onError) {
                // Passing 0 gives the label (0 and 0b1011) xor 0b0010 = 2, which is nonzero, so
                // the label always recomposes here.
                OnlineToolLabel(i18n).invoke(composer, 0)
            }
        } else {
            composer!!.skipToGroupEnd()
        }
    }
}
