/*
 * Shows one text, whose value Key2 is computed once at initialization by unmask followed by
 * decode.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KitchenSink31(): Unit = Text(Key2)

private val Key2: String = decode(66, unmask(""))

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    // Only one-character input is changed here, by XOR with 0x24, before decode applies its own
    // mask.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x24).toChar()
    }
    return chars
}

// Reverses the per-position XOR encoding of the stored text.
private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 61
            1 -> 15
            2 -> 7
            3 -> 113
            4 -> 102
            5 -> 45
            else -> 36
        }
        // At position 0 the mask is 66 xor 61 = 127. The salt cycle repeats every seven
        // characters.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
