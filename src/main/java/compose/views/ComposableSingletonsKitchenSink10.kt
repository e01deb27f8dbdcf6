/*
 * Holds a row lambda that shows a label whose text is decoded once, when the object loads.
 * decodeAll walks the packed data, sends each chunk through unmask and then decode, and fills
 * labels, which the lambda reads.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Label

/**
 * A collection of singletons for the Kitchen Sink screen.
 */
internal object ComposableSingletonsKitchenSink10 {
    /**
     * Strings of this row, decoded when the object loads.
     */
    private val labels: Array<String?> = decodeAll("", 2)

    /**
     * Shows the second decoded chunk; index 0 is not read here.
     */
    @JvmField
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Label(
            text = ComposableSingletonsKitchenSink10.labels[1]!!,
        )
    }

    // Splits the data into length-prefixed chunks and decodes each one.
    private fun decodeAll(data: String, count: Int): Array<String?> {
        val result = Array<String?>(count) { "" }
        var next = 0
        val length = data.length
        var chunkLength = 11
        var offset = -1
        // The first chunk is 11 chars long, and each later length comes from the char just after
        // the previous chunk. For example, a prefix char of code 4 at index 11 makes the next
        // chunk cover indices 12 to 15.
        while (true) {
            offset++
            result[next++] = decode(41, unmask(data.drop(offset).take(chunkLength)))
            offset += chunkLength
            if (offset >= length) {
                break
            }
            chunkLength = data[offset].code
        }
        return result
    }

    private fun unmask(s: String): CharArray {
        val chars = s.toCharArray()
        // Only one-char chunks get this extra xor.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x2c).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val salt = when (index % 7) {
                0 -> 91
                1 -> 39
                2 -> 40
                3 -> 87
                4 -> 62
                5 -> 125
                else -> 44
            }
            // Index 9 takes the salt for 9 % 7 = 2; xoring twice with the same value restores a
            // char.
            chars[index] = (chars[index].code xor (key xor salt)).toChar()
        }
        return String(chars).intern()
    }
}
