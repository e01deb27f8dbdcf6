package compose.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import com.jetbrains.toolbox.demo.flowGuardFlags
import compose.jewel.TooltipArea
import jewel.icons.Icon
import jewel.icons.icon.contextHelp

private val tooltipIconPath: String = decodeProjectsListTooltip(41, prepareProjectsListTooltip(""))

@Composable
fun ProjectsListTooltip(
    iconDescription: String
) {
    flowGuardFlags()
    TooltipArea(iconDescription) {
        flowGuardFlags()
        Image(
            painter = contextHelpPainter(tooltipIconPath),
            contentDescription = iconDescription
        )
    }
}

/** The image at [path], or the built-in help icon where the path is empty. */
@Composable
internal fun contextHelpPainter(path: String): Painter =
    if (path.isEmpty()) rememberVectorPainter(Icon.contextHelp) else painterResource(path)

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareProjectsListTooltip(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x6b).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeProjectsListTooltip(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 119
            1 -> 95
            2 -> 109
            3 -> 33
            4 -> 16
            5 -> 114
            else -> 107
        }
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
