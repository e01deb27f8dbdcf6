/*
 * Renders a disabled text input that shows strings[2] as its value and uses strings[1] for both
 * the placeholder and the info message. The strings are decoded once in init with key 52 through
 * prepareChars and decodeString. The change handler is KitchenSink24Check, which drops every edit,
 * so the value passed in always stays strings[2].
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Input

internal object KitchenSink24 {

        private val strings: Array<String>
        private fun prepareChars(s: String?): CharArray? {
            val c = s!!.toCharArray()
            // A one-character chunk gets an extra XOR with 127 before the keyed decode.
            if (c!!.size == 1) {
                c[0] = (c[0].toInt() xor 127).toChar()
            }
            return c
        }

        // XORs every char with the key and a mask that repeats every 7 positions
        private fun decodeString(j: Int, c: CharArray?): String? {
            val i = j
            var k = 0
            while (k < c!!.size) {
                val i1 = c!![k].toInt()
                var i2 = i
                // With key 52 the mask at position 0 is 52 xor 66 = 118, and it repeats every 7
                // positions.
                when (k % 7) {
                    0 -> i2 = i2 xor 66
                    1 -> i2 = i2 xor 91
                    2 -> i2 = i2 xor 103
                    3 -> i2 = i2 xor 105
                    4 -> i2 = i2 xor 40
                    5 -> i2 = i2 xor 80
                    else -> i2 = i2 xor 127
                }
                c!![k] = (i1 xor i2).toChar()
                k++
            }
            val s: String? = String(c)
            return s!!.intern()
        }

        init {
            var x: Int
            val s = ""
            val l: Int = s.length
            val arr: Array<String?> = Array<String?>(3) { "" }
            var j = 0
            var k = -1
            x = 11
            while (true) {
                k++
                arr[j++] = decodeString(52, prepareChars(s.drop(k).take(x)))
                k += x
                // Decoding ends once the cursor passes the string end; otherwise the next
                // character's code becomes the next chunk length.
                if (k >= l) break
                x = s[k].toInt()
            }
            strings = arr as Array<String>
        }

    @Composable
    operator fun invoke(scope: RowScope) {
        // enabled = false is passed alongside a change handler that drops its input.
        Input(
            strings[2], onValueChange = KitchenSink24Check,
            infoMessage = strings[1],
            enabled = false, placeholderText = strings[1]
        )
    }
}
