/*
 * Renders a single button in a row. Its label comes from slot 0 of a string array, decoded once on
 * first use of the object from length-prefixed chunks of packed data. Clicking it runs the handler
 * object KitchenSinkKtLambda4_1.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

@Suppress("KotlinRedundantDiagnosticSuppress")
internal object KitchenSinkKtLambda4 {
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // There are two slots, and the loop writes chunks in order, so the data must hold at most
        // two chunks.
        val result = Array<String?>(2) { "" }
        val data = ""
        var count = 0
        var chunkLength = 27
        var position = -1
        // Each following chunk is prefixed by its length
        while (true) {
            position++
            result[count++] = decode(51, prepare(data.drop(position).take(chunkLength)))
            position += chunkLength
            if (position >= data.length) {
                break
            }
            chunkLength = data[position].code
        }
        result as Array<String>
    }

    val content: @Composable RowScope.() -> Unit = {
        Button(
            text = strings[0],
            onClick = KitchenSinkKtLambda4_1,
            primary = false,
            transparent = true,
            borderless = true
        )
    }

    private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 2).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 93
                1 -> 102
                2 -> 40
                3 -> 41
                4 -> 52
                5 -> 84
                else -> 2
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return String(chars).intern()
    }
}
