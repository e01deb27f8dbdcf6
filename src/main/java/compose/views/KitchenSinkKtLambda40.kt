/*
 * Shows one text whose content is decoded once, when the object is initialised. A literal goes
 * through prepare, then each char is XOR-ed with key 107 combined with a mask chosen by the char's
 * index.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Suppress("KotlinRedundantDiagnosticSuppress")
internal object KitchenSinkKtLambda40 {
    private val text: String = decode(107, prepare(""))

    val content: @Composable () -> Unit = {
        Text(text)
    }

    private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        // Strings of any other length pass through unchanged.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x50).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 121
                1 -> 112
                2 -> 18
                3 -> 5
                4 -> 74
                5 -> 110
                else -> 80
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
