/*
 * Holds a ready composable lambda that draws a 16dp square with 4dp rounded corners in one fixed
 * colour.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val titleSpaceIconContent: @Composable () -> Unit = {
    Box(Modifier.size(16.dp).background(Color(0xFF7B61FF), RoundedCornerShape(4.dp)))
}
