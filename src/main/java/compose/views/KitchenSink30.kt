/*
 * Shows one text, whose value Key5 is computed once at initialization by unmask followed by
 * decode.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KitchenSink30(): Unit = Text(Key5)

private val Key5: String = decode(61, unmask(""))

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    // A single character is XORed with 0x32 here and then again in decode. Longer inputs are
    // untouched.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x32).toChar()
    }
    return chars
}

// Reverses the per-position XOR encoding of the stored text.
private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 87
            1 -> 95
            2 -> 109
            3 -> 96
            4 -> 90
            5 -> 35
            else -> 50
        }
        // At position 0 the mask is 61 xor 87 = 106. Positions 7, 14 and so on reuse that salt.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
