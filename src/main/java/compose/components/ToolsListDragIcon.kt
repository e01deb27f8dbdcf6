/*
 * Draws the Drag icon tinted with the theme's onSurface color at getUnit(2) size, switching the
 * pointer to a hand while hovered. Its content description is decoded once at file initialization
 * with seed 122 and used as decoded, with no i18n lookup.
 */
package compose.components

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import com.jetbrains.toolbox.demo.flowGuardFlags
import jewel.getUnit
import jewel.icons.Icon
import jewel.icons.icon.Drag

private val dragIconDescription: String = decodeToolsListDragIcon(122, prepareToolsListDragIcon(""))

@Composable
fun ToolsListDragIcon() {
    flowGuardFlags()
    Icon(
        imageVector = Icon.Drag,
        contentDescription = dragIconDescription,
        tint = MaterialTheme.colors.onSurface,
        modifier = Modifier.size(getUnit(2)).pointerHoverIcon(PointerIcon.Hand),
    )
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareToolsListDragIcon(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        // A one-character input gets an extra XOR mask before the cyclic key; other lengths pass
        // unchanged.
        chars[0] = (chars[0].code xor 0x23).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeToolsListDragIcon(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 37
            1 -> 67
            2 -> 79
            3 -> 123
            4 -> 36
            5 -> 117
            else -> 35
        }
        // XOR with seed xor the index's key; the key cycle repeats every seven characters.
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
