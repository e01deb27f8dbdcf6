/*
 * Shows a navigation link whose text is entry 1 of a label table, and whose click handler is built
 * by KitchenSink28Click from the current navigator. The table is filled once, on first use of the
 * object, by cutting a packed string into chunks and passing each chunk through unmask and then
 * decode.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.components.Link
import compose.navigation.Navigator
import navigation.localNavigator

@Composable
internal fun KitchenSink28(scope: RowScope) {
    val navigator: Navigator = localNavigator.current

    Link(KitchenSink28.Labels[1], onClick = KitchenSink28Click(navigator))
}

private object KitchenSink28 {
    // Encoded label table: each chunk after the first is prefixed by its length.
    @Suppress("UNCHECKED_CAST")
    val Labels: Array<String> = run {
        val encoded = ""
        val labels = Array<String?>(3) { "" }
        var index = 0
        // The first chunk's length comes from this constant, 28. Every later length is read from
        // the character just before its chunk, which the offset++ at the top of the loop then
        // skips.
        var chunkLength = '\u001c'.code
        var offset = -1
        while (true) {
            offset++
            labels[index++] = decode(112, unmask(encoded.drop(offset).take(chunkLength)))
            offset += chunkLength
            if (offset >= encoded.length) {
                break
            }
            chunkLength = encoded[offset].code
        }
        // Slots start non-null, so the cast holds even for slots the loop never fills. A packed
        // string with more than three chunks would throw on the next store.
        labels as Array<String>
    }
}

private fun unmask(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x71).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 26
            1 -> 95
            2 -> 62
            3 -> 90
            4 -> 102
            5 -> 55
            else -> 113
        }
        // Each character is XORed with key xor salt. At position 8 the salt is 95, so the mask is
        // 112 xor 95 = 47.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
