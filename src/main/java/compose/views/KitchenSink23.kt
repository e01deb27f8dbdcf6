/*
 * Renders a single button whose label is strings[0] and whose click handler is KitchenSink23Click.
 * The init block fills strings before invoke can run. It cuts a packed string into chunks, each
 * one preceded by a character that gives its length, and decodes every chunk with key 14 through
 * prepareChars and decodeString.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

internal object KitchenSink23 {

    private val strings: Array<String>
    private fun prepareChars(a: String?): CharArray? {
        val c = a!!.toCharArray()

        // A one-character chunk gets an extra XOR with 111 before the keyed decode.
        if (c!!.size == 1) {
            c[0] = (c[0].toInt() xor 111).toChar()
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
            // With key 14 the mask at position 0 is 14 xor 20 = 26, and the pattern repeats every
            // 7 positions.
            when (k % 7) {
                0 -> i2 = i2 xor 20
                1 -> i2 = i2 xor 17
                2 -> i2 = i2 xor 35
                3 -> i2 = i2 xor 34
                4 -> i2 = i2 xor 14
                5 -> i2 = i2 xor 115
                else -> i2 = i2 xor 111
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
        val arr: Array<String?> = Array<String?>(2) { "" }
        var j = 0
        var k = -1
        x = 14
        while (true) {
            k++
            arr[j++] = decodeString(14, prepareChars(s.drop(k).take(x)))
            k += x
            // The loop stops once the cursor passes the end; otherwise the character at k sets the
            // next chunk's length.
            if (k >= l) break
            x = s[k].toInt()
        }
        // The cast assumes both slots were filled with non-null strings.
        strings = arr as Array<String>
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        Button(strings[0], onClick = KitchenSink23Click);
    }
}
