/*
 * Renders the row of an account dropdown item by passing activeAccount to AccountDropdownItem. The
 * companion decodes one string, parameterName, once from a single segment using key 48. A one-char
 * input is first XORed with 0x6b before that decoding.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.jetbrains.toolbox.accounts.JetBrainsAccount

internal class MainMenuAccountDropdownItem2(private val activeAccount: JetBrainsAccount) {
    @Composable
    operator fun invoke(rowScope: RowScope, composer: Composer?, changed: Int) {
        AccountDropdownItem(activeAccount)
    }

    companion object {
        // Kept encoded and decoded once on first use.
        private val parameterName: String = decode(48, unmask(""))

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x6b).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The combined mask repeats every seven chars; position 0 uses 48 xor 0x2B = 27.
                val mask = when (i % 7) {
                    0 -> 0x2B
                    1 -> 0x66
                    2 -> 0x5C
                    3 -> 0x54
                    4 -> 0x50
                    5 -> 0x4C
                    else -> 0x6B
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern makes equal decoded strings share one pooled instance.
            return String(chars).intern()
        }
    }
}
