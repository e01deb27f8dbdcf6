/*
 * Shows an active Button labelled from a two-slot string table. The init block fills that table
 * once, at object initialisation, by splitting a packed string and XOR-decoding each piece. invoke
 * reads slot 1.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import jewel.Button

internal object KitchenSinkKt48 {
    @Composable
    operator fun invoke(scope: RowScope) {
        Button(
            text = strings[1],
            onClick = {},
            active = true
        )
    }

    private val strings = arrayOf("", "")

    init {
        fun decodeString(logNum: Int, ds: CharArray): String {
            for (loopVar in ds.indices) {
                val mask = when (loopVar % 7) {
                    0 -> 0x79
                    1 -> 0x24
                    2 -> 0x56
                    3 -> 0x3a
                    4 -> 0x1b
                    5 -> 0x4b
                    else -> 0x6a
                }
                val c = ds[loopVar]
                ds[loopVar] = (c.code xor (logNum xor mask)).toChar()
            }
            return String(ds).intern()
        }
        fun charsOf(seq: String): CharArray {
            val ds = seq.toCharArray()
            // A one-char chunk gets an extra XOR with 0x6a here, before decodeString applies its
            // own per-index key.
            if (ds.size == 1) {
                ds[0] = (ds[0].code xor 0x6a).toChar()
            }
            return ds
        }
        // Splits the packed data into chunks, each chunk's length given by the char before it.
        val packed = ""
        val length = packed.length
        var count = 0
        var chunk = 11
        var start = -1
        while (true) {
            start++
            strings[count++] = decodeString(53, charsOf(packed.drop(start).take(chunk)))
            // Trace: the first chunk covers indices 0 to 10, so start becomes 11. If that is past
            // the end, the loop stops; otherwise the char at 11 gives the next chunk length and
            // reading resumes at 12.
            start += chunk
            if (start >= length) {
                break
            }
            chunk = packed[start].code
        }
    }
}
