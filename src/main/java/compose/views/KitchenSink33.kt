/*
 * Shows one text, whose value Key3 is computed once at initialization by unmask followed by
 * decode.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KitchenSink33(): Unit = Text(Key3)

private val Key3: String = decode(92, unmask(""))

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    // Only one-character input is changed here, by XOR with 0x67, before the positional mask.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x67).toChar()
    }
    return chars
}

// Reverses the per-position XOR encoding of the stored text.
private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 28
            1 -> 22
            2 -> 11
            3 -> 57
            4 -> 25
            5 -> 23
            else -> 103
        }
        // At position 0 the mask is 92 xor 28 = 64. Position 7 wraps back to that same salt.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
