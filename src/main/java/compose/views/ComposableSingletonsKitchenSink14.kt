/*
 * Holds a row lambda that draws an external link with a tooltip. Both strings are decoded once
 * when the object loads. decodeAll fills linkTexts with three chunks, each run through unmask and
 * then decode with key 100.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.components.Link

/**
 * A collection of singletons for the Kitchen Sink screen.
 */
internal object ComposableSingletonsKitchenSink14 {
    /**
     * Strings of this row, decoded when the object loads.
     */
    private val linkTexts: Array<String?> = decodeAll("", 3)

    /**
     * Index 2 gives the link text and index 1 the tooltip; index 0 is not read.
     */
    @JvmField
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Link(
            text = ComposableSingletonsKitchenSink14.linkTexts[2]!!,
            tooltip = ComposableSingletonsKitchenSink14.linkTexts[1],
            external = true,
        )
    }

    // Splits the data into length-prefixed chunks and decodes each one.
    private fun decodeAll(data: String, count: Int): Array<String?> {
        val result = Array<String?>(count) { "" }
        var next = 0
        val length = data.length
        var chunkLength = 11
        var offset = -1
        // Starting at offset -1, the first pass reads chars 0 to 10. The offset then moves to 11,
        // where the next length char sits.
        while (true) {
            offset++
            result[next++] = decode(100, unmask(data.drop(offset).take(chunkLength)))
            offset += chunkLength
            if (offset >= length) {
                break
            }
            // The next chunk starts one char later, after offset++ at the loop top.
            chunkLength = data[offset].code
        }
        return result
    }

    private fun unmask(s: String): CharArray {
        val chars = s.toCharArray()
        // Only one-char chunks are xored here; longer ones are left alone.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x4c).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val salt = when (index % 7) {
                0 -> 46
                1 -> 96
                2 -> 37
                3 -> 49
                4 -> 27
                5 -> 83
                else -> 76
            }
            // The mask is key xor the salt for index % 7. For index 13, that is the salt for 6,
            // the else branch.
            chars[index] = (chars[index].code xor (key xor salt)).toChar()
        }
        // intern returns the shared instance for equal strings.
        return String(chars).intern()
    }
}
