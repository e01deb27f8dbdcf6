/*
 * Renders one text input inside a row and keeps its text in remembered Compose state. When the
 * object is first initialised, the init block cuts a packed string into chunks and runs each chunk
 * through prepareChars and then decodeString with a key for that block. It stores the results in
 * strings, and invoke later reads strings[1] as the placeholder and strings[3] as the info
 * message. Edits travel from Input through KitchenSink22Change back into the state, and that
 * change drives the next recomposition.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import jewel.Input

internal object KitchenSink22 {

        /**
         * Filled once by init; invoke indexes into it, so any index used there must stay below the
         * array size of 5.
         */
        private val strings: Array<String>
        /**
         * A one-character chunk gets an extra XOR with 113 before decoding, while longer chunks
         * pass through unchanged; a null argument throws through !!.
         */
        private fun prepareChars(s: String?): CharArray? {
            val c = s!!.toCharArray()
            if (c!!.size == 1) {
                c[0] = (c[0].toInt() xor 113).toChar()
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
                // The mask at position k is the key XORed with a constant picked by k % 7, so
                // positions 0 and 7 share a mask; with key 125, position 0 uses 125 xor 113 = 12.
                when (k % 7) {
                    0 -> i2 = i2 xor 113
                    1 -> i2 = i2 xor 6
                    2 -> i2 = i2 xor 127
                    3 -> i2 = i2 xor 116
                    4 -> i2 = i2 xor 112
                    5 -> i2 = i2 xor 101
                    else -> i2 = i2 xor 113
                }
                // The array is rewritten in place, so the caller's CharArray is changed as well.
                c!![k] = (i1 xor i2).toChar()
                k++
            }
            val s: String? = String(c)
            return s!!.intern()
        }

        init {
            var x: Int
            var s = ""
            var l: Int = s.length
            val arr: Array<String?> = Array<String?>(5) { "" }
            // j is the next output slot, k is the read cursor and x is the current chunk length;
            // each later chunk is preceded by one character whose code gives that chunk's length.
            var j = 0
            var k = -1
            var key = 125
            var secondBlock = false
            x = 11
            while (true) {
                k++
                arr[j++] = decodeString(key, prepareChars(s.drop(k).take(x)))
                // The cursor now sits on the next length character; drop and take clamp at the
                // string end, so a chunk near the end can come out shorter than x.
                k += x
                if (k < l) {
                    x = s[k].toInt()
                    continue
                }
                // The second block finishes the loop once its cursor passes the end.
                if (secondBlock) break
                // the remaining entries come from a second block with its own key
                s = ""
                l = s.length
                x = 13
                k = -1
                key = 8
                secondBlock = true
            }
            // The cast assumes every slot now holds a non-null string.
            strings = arr as Array<String>
        }

    @Composable
    operator fun invoke(scope: RowScope) {
        // remember returns the same state object on every recomposition.
        val inputValue = remember { mutableStateOf("") }
        // Keying remember on inputValue reuses one callback for as long as the state object is the
        // same; isError is true whenever the text is empty.
        Input(inputValue.value, onValueChange = remember(inputValue) { KitchenSink22Change(inputValue) },
            placeholderText = strings[1], infoMessage = strings[3],
            isError = inputValue.value.isEmpty()
        )
    }
}
