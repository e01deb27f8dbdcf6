/*
 * Shows one text in a row. When the object is first used, strings splits a packed data string into
 * chunks and decodes each one into an array slot. Content later reads slot 1 during composition.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Suppress("KotlinRedundantDiagnosticSuppress")
internal object KitchenSinkKtLambda39 {
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // There are two slots, filled in chunk order, so the data must hold at most two chunks.
        val result = Array<String?>(2) { "" }
        val data = ""
        var count = 0
        var chunkLength = 13
        var position = -1
        // Each following chunk is prefixed by its length
        while (true) {
            position++
            result[count++] = decode(85, prepare(data.drop(position).take(chunkLength)))
            position += chunkLength
            if (position >= data.length) {
                break
            }
            // The char after a chunk gives the next chunk's length by its code. For example, the
            // first chunk spans 0–12, position 13 holds the length, and the next chunk starts at
            // 14.
            chunkLength = data[position].code
        }
        result as Array<String>
    }

    val content: @Composable RowScope.() -> Unit = {
        Text(strings[1])
    }

    private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        // Only one-char chunks get this extra XOR before decode.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x5b).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 47
                1 -> 70
                2 -> 21
                3 -> 93
                4 -> 58
                5 -> 121
                else -> 91
            }
            // The mask repeats every seven chars, so index 9 uses the same mask as index 2.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
