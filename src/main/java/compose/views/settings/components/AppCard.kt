/*
 * Draws a one-line card with a fixed colored square beside the name and version taken from the
 * update info.
 */
package compose.views.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jetbrains.toolbox.UpdateInfo
import jewel.Label
import jewel.unit
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun AppCard(updates: UpdateInfo) {
    Row(Modifier.padding(APP_HORIZONTAL_PADDING), verticalAlignment = Alignment.CenterVertically) {
        // A 4-unit square, 32 dp at 8 dp per unit, filled with the same literal value as the theme
        // primary rather than reading MaterialTheme.
        Box(Modifier.size(4.unit).background(Color(0xFF3574F0)))
        // One unit, 8 dp, of space between square and text.
        Spacer(Modifier.width(1.unit))
        Label(updates.nameAndVersion)
    }
}
