/*
 * Draws a round avatar showing initials on one of five fixed colours chosen from the name and
 * email.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val avatarColors = listOf(Color(0xFF3574F0), Color(0xFF208A3C), Color(0xFFC94F4F), Color(0xFF8F5CBF), Color(0xFFB26B00))

@Composable
fun Avatar(name: String, email: String = "", modifier: Modifier = Modifier, size: Dp = 40.dp) {
    // Initials come from the name, or from the email when the name is blank; if both are blank the
    // circle stays empty.
    val source = name.ifBlank { email }
    val initials = if (source.isBlank()) "" else Avatars.initials(source)
    // floorMod keeps the index in 0..4 even for a negative hash, and the same name and email
    // always map to the same colour.
    val color = avatarColors[Math.floorMod((name + email).hashCode(), avatarColors.size)]
    Box(modifier.size(size).background(color, CircleShape), contentAlignment = Alignment.Center) {
        Text(initials, color = Color.White, style = MaterialTheme.typography.subtitle2)
    }
}
