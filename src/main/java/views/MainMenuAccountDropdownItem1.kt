/*
 * Lays out the row content of an account dropdown item: a translated label, a small spacer and an
 * external-link icon sized through getUnit. The label and the icon's description come from a
 * four-slot string table that the companion decodes once. Decoding reads two parts, the first with
 * key 80 and a 16-char first segment, then the second with key 9 and a 17-char first segment.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import jewel.getUnit
import jewel.icons.Icon
import jewel.icons.icon.externalLink
import org.xnap.commons.i18n.I18n

internal class MainMenuAccountDropdownItem1(private val i18n: I18n) {
    @Composable
    operator fun invoke(rowScope: RowScope, composer: Composer?, changed: Int) {
        // The label goes through i18n.tr, while strings[0] reaches Icon without translation.
        Text(i18n.tr(strings[1]))
        Spacer(Modifier.width(getUnit(0.25)))
        Icon(Icon.externalLink, strings[0], Modifier.size(getUnit(2)))
    }

    private companion object {
        // The string table is kept encoded in two parts and decoded once on first use.
        private val strings: Array<String> = run {
            // Segments of both parts fill these four slots in order, so together they must number
            // four or fewer.
            val result = Array<String?>(4) { "" }
            var index = 0
            var data = ""
            var length = data.length
            var chunk = 16
            var pos = -1
            var key = 80
            var secondPart = false
            while (true) {
                pos++
                result[index++] = decode(key, unmask(data.drop(pos).take(chunk)))
                pos += chunk
                if (pos < length) {
                    chunk = data[pos].code
                    continue
                }
                // The second part is read only once; after it is used up the loop ends.
                if (secondPart) break
                secondPart = true
                data = ""
                length = data.length
                chunk = 17
                pos = -1
                key = 9
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-char segments get the extra XOR with 0x59.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x59).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // With key 80, position 0 is XORed with 80 xor 114 = 34 and position 6 with 80 xor
                // 89 = 9.
                val mask = when (i % 7) {
                    0 -> 114
                    1 -> 97
                    2 -> 82
                    3 -> 29
                    4 -> 26
                    5 -> 1
                    else -> 89
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
