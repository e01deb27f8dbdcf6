/*
 * Shows one text, decoded once when the top-level Key4 is initialized, from a packed string run
 * through unmask and then decode.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun KitchenSink29(): Unit = Text(Key4)

private val Key4: String = decode(77, unmask(""))

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    // Only a one-character input gets this extra XOR with 0x3a before decode runs. Longer inputs
    // pass through unchanged.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x3a).toChar()
    }
    return chars
}

// Reverses the per-position XOR encoding of the stored text.
private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 19
            1 -> 12
            2 -> 6
            3 -> 4
            4 -> 39
            5 -> 30
            else -> 58
        }
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
