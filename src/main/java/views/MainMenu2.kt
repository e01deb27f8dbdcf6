/*
 * Draws a settings icon wrapped in a tooltip area. Both the tooltip text and the icon's
 * description are built by i18n.tra from entries of two string tables that the companion decodes
 * once. Each table has its own unmask and decode pair, with a different single-char mask, key and
 * seven-entry position mask. A table therefore decodes correctly only through the functions
 * written for it.
 */
package views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.jetbrains.toolbox.i18n.tra
import compose.jewel.TooltipArea
import jewel.Icon
import jewel.getUnit
import jewel.icons.Icon
import jewel.icons.icon.settings
import org.xnap.commons.i18n.I18n

internal class MainMenu2(private val i18n: I18n) {
    @Composable
    operator fun invoke(composer: Composer?, changed: Int) {
        // tra receives strings[0] and the pair strings[2] to strings[1], so the order of use
        // differs from the table order.
        TooltipArea(i18n.tra(strings[0], strings[2] to strings[1])) {
            // The icon's description reads contentStrings in the order 1, then the pair 2 to 0,
            // and its two size arguments go through getUnit with 2.25 and 3.
            Icon(Icon.settings, i18n.tra(contentStrings[1], contentStrings[2] to contentStrings[0]), getUnit(2.25), getUnit(3))
        }
    }

    private companion object {
        // String table of the tooltip, kept encoded and decoded once on first use.
        private val strings: Array<String> = run {
            // There are three slots and one part, so a fourth segment would throw
            // ArrayIndexOutOfBoundsException.
            val result = Array<String?>(3) { "" }
            var index = 0
            val data = ""
            val length = data.length
            // The first segment is 16 chars long, and each later length comes from the prefix char
            // that the next increment skips.
            var chunk = 16
            var pos = -1
            while (true) {
                pos++
                result[index++] = decode(56, unmask(data.drop(pos).take(chunk)))
                pos += chunk
                // There is no second part here: reaching the end of data ends decoding.
                if (pos >= length) break
                chunk = data[pos].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        // String table of the tooltip content, kept encoded and decoded once on first use.
        private val contentStrings: Array<String> = run {
            val result = Array<String?>(3) { "" }
            var index = 0
            val data = ""
            val length = data.length
            // This uses the same layout as the tooltip table, with an 11-char first segment and
            // key 7.
            var chunk = 11
            var pos = -1
            while (true) {
                pos++
                result[index++] = decodeContent(7, unmaskContent(data.drop(pos).take(chunk)))
                pos += chunk
                if (pos >= length) break
                chunk = data[pos].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-char segments get the extra XOR with 0x34.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x34).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // With key 56, position 0 is XORed with 56 xor 31 = 39, and the mask repeats every
                // seven chars.
                val mask = when (i % 7) {
                    0 -> 31
                    1 -> 5
                    2 -> 115
                    3 -> 39
                    4 -> 89
                    5 -> 121
                    else -> 52
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }

        private fun unmaskContent(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-char segments get the extra XOR with 0x6b.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x6b).toChar()
            }
            return chars
        }

        private fun decodeContent(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // With key 7, position 0 is XORed with 7 xor 38 = 33.
                val mask = when (i % 7) {
                    0 -> 38
                    1 -> 51
                    2 -> 74
                    3 -> 126
                    4 -> 121
                    5 -> 58
                    else -> 107
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
