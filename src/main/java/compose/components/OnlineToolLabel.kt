/*
 * Shows one translated line of text: a message key decoded once on class load goes through i18n.tr
 * into a Compose Text. invoke follows the Composer change-flag contract, recomposing or skipping
 * its group depending on the flags and the composer's skipping state.
 */
package compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import org.xnap.commons.i18n.I18n

class OnlineToolLabel(private val i18n: I18n) {
    @Composable
    operator fun invoke(composer: Composer?, changed: Int) {
        // Kotlin applies and, then xor, before !=. So the body is skipped only when changed's bits
        // under 0b1011 equal exactly 0b0010 and the composer is skipping; for example, 0b0011
        // gives 0b0001 and recomposes. composer must be non-null whenever the masked test is zero.
        if (changed and 0b1011 xor 0b0010 != 0 || !composer!!.skipping) {
            Text(i18n.tr(strings[0]))
        } else {
            // Skipping keeps the Text emitted earlier for this group.
            composer!!.skipToGroupEnd()
        }
    }

    companion object {
        // Encrypted strings, unpacked from length-prefixed pieces
        private val strings: List<String> = ArrayList<String>().apply {
            unpack("", 7, 103, this)
        }

        private fun unpack(packed: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            var index = 0
            while (true) {
                out.add(decrypt(key, prepare(packed.drop(index).take(length))))
                index += length
                if (index >= packed.length) break
                length = packed[index].code
                index++
            }
        }

        private fun prepare(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size == 1) {
                // One-char pieces are XORed with 0x3b on top of the masks in decrypt.
                chars[0] = (chars[0].code xor 0x3b).toChar()
            }
            return chars
        }

        private fun decrypt(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 33
                    1 -> 35
                    2 -> 107
                    3 -> 64
                    4 -> 127
                    5 -> 118
                    else -> 59
                }
                // With key 103, index 0 uses 103 xor 33 = 70, and index 7 reuses it.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
