/*
 * Shows one text, whose value Key0 is computed once at initialization by unmask followed by
 * decode.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KitchenSink32(): Unit = Text(Key0)

private val Key0: String = decode(82, unmask(""))

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    // Only one-character input is changed here, by XOR with 0x57, before the positional mask.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x57).toChar()
    }
    return chars
}

// Reverses the per-position XOR encoding of the stored text.
private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 19
            1 -> 25
            2 -> 40
            3 -> 98
            4 -> 24
            5 -> 99
            else -> 87
        }
        // At position 0 the mask is 82 xor 19 = 65. The result is interned, so equal texts share
        // one instance.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
