/*
 * Shows a button labelled with entry 0 of a two-slot label table, and clicking it calls
 * KitchenSink3Click. The table is built once, on first use of the object, from a packed string cut
 * into length-prefixed chunks, each run through unmask and decode.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

@Composable
internal fun KitchenSink3(scope: RowScope) {
    Button(KitchenSink3.Labels[0], ::KitchenSink3Click)
}

private object KitchenSink3 {
    // Encoded label table: each chunk after the first is prefixed by its length.
    @Suppress("UNCHECKED_CAST")
    val Labels: Array<String> = run {
        val encoded = ""
        val labels = Array<String?>(2) { "" }
        var index = 0
        var chunkLength = '\u0012'.code
        var offset = -1
        while (true) {
            offset++
            labels[index++] = decode(33, unmask(encoded.drop(offset).take(chunkLength)))
            offset += chunkLength
            // The loop ends once the offset reaches or passes the end of the packed string. A
            // string holding more chunks than the two slots would throw on the next store.
            if (offset >= encoded.length) {
                break
            }
            chunkLength = encoded[offset].code
        }
        labels as Array<String>
    }
}

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x63).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 90
            1 -> 18
            2 -> 121
            3 -> 91
            4 -> 106
            5 -> 44
            else -> 99
        }
        // Position 7 wraps to salt 90, so its mask is 33 xor 90 = 123.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
