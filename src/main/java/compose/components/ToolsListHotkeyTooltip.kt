/*
 * Renders a HotkeyTooltip whose tip is a constant passed through getI18n().tr and whose hotkeys
 * are dragUp followed by the Down arrow key. The constant is decoded once at file initialization
 * with seed 38.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.flowGuardFlags
import com.jetbrains.toolbox.i18n.getI18n
import compose.jewel.HotkeyTooltip
import compose.navigation.Hotkey
import compose.navigation.dragUp
import java.awt.event.KeyEvent

private val hotkeyTooltipText: String = decodeToolsListHotkeyTooltip(38, prepareToolsListHotkeyTooltip(""))

@Composable
fun ToolsListHotkeyTooltip() {
    flowGuardFlags()
    // Hotkey(KeyEvent.VK_DOWN) wraps AWT's Down arrow key code; dragUp is listed first.
    HotkeyTooltip(
        tip = getI18n().tr(hotkeyTooltipText),
        hotkey = arrayOf(dragUp, Hotkey(KeyEvent.VK_DOWN))
    )
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareToolsListHotkeyTooltip(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        // Single-character inputs have their lowest bit flipped here, before the cyclic key.
        chars[0] = (chars[0].code xor 1).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeToolsListHotkeyTooltip(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 9
            1 -> 33
            2 -> 105
            3 -> 23
            4 -> 30
            5 -> 126
            else -> 1
        }
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
