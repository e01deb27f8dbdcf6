/*
 * Holds a row lambda that draws a link that cannot be clicked, its text decoded once when the
 * object loads. decodeAll reads length-prefixed chunks and runs each through unmask and decode
 * with key 58. The lambda then reads the result from labels.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.components.Link

/**
 * A collection of singletons for the Kitchen Sink screen.
 */
internal object ComposableSingletonsKitchenSink13 {
    /**
     * Strings of this row, decoded when the object loads.
     */
    private val labels: Array<String?> = decodeAll("", 2)

    /**
     * Passes enabled = false, so the link shows but is turned off, with the same action wired in.
     */
    @JvmField
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Link(
            text = ComposableSingletonsKitchenSink13.labels[1]!!,
            onClick = ComposableSingletonsKitchenSink13Action,
            enabled = false,
        )
    }

    // Splits the data into length-prefixed chunks and decodes each one.
    private fun decodeAll(data: String, count: Int): Array<String?> {
        val result = Array<String?>(count) { "" }
        var next = 0
        val length = data.length
        var chunkLength = 11
        var offset = -1
        // The loop stops once offset reaches or passes the data length after a chunk. This means
        // the last chunk needs no trailing length char.
        while (true) {
            offset++
            result[next++] = decode(58, unmask(data.drop(offset).take(chunkLength)))
            offset += chunkLength
            if (offset >= length) {
                break
            }
            // Read only while offset is still inside data, which keeps this index in range.
            chunkLength = data[offset].code
        }
        return result
    }

    private fun unmask(s: String): CharArray {
        val chars = s.toCharArray()
        // Only a single-char chunk is xored with 0x2d before decode.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x2d).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val salt = when (index % 7) {
                0 -> 43
                1 -> 116
                2 -> 110
                3 -> 48
                4 -> 60
                5 -> 21
                else -> 45
            }
            // Each char is xored with key xor salt, the salt chosen by index % 7. Index 7 reuses
            // the salt of index 0.
            chars[index] = (chars[index].code xor (key xor salt)).toChar()
        }
        return String(chars).intern()
    }
}
