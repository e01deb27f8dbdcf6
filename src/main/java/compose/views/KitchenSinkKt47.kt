/*
 * Shows a disabled primary Button labelled from a two-slot string table. The init block fills that
 * table once, when the object is initialised, by cutting a packed string into chunks and
 * XOR-decoding each one. invoke then reads slot 1.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import jewel.Button

internal object KitchenSinkKt47 {
    @Composable
    operator fun invoke(scope: RowScope) {
        Button(
            text = strings[1],
            onClick = {},
            enabled = false,
            primary = true
        )
    }

    /**
     * This is declared before the init block, so it already exists when init writes into it. With
     * only two slots, the packed data may yield at most two chunks.
     */
    private val strings = arrayOf("", "")

    init {
        fun decodeString(logNum: Int, ds: CharArray): String {
            for (loopVar in ds.indices) {
                val mask = when (loopVar % 7) {
                    0 -> 0x7e
                    1 -> 0x2c
                    2 -> 0x5d
                    3 -> 0x30
                    4 -> 0x61
                    5 -> 0x5b
                    else -> 0x29
                }
                val c = ds[loopVar]
                // Each char's key is logNum xor the mask picked by its index mod 7, so the key
                // pattern repeats every seven chars.
                ds[loopVar] = (c.code xor (logNum xor mask)).toChar()
            }
            return String(ds).intern()
        }
        fun charsOf(seq: String): CharArray {
            val ds = seq.toCharArray()
            if (ds.size == 1) {
                ds[0] = (ds[0].code xor 0x29).toChar()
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
            strings[count++] = decodeString(35, charsOf(packed.drop(start).take(chunk)))
            start += chunk
            if (start >= length) {
                break
            }
            chunk = packed[start].code
        }
    }
}
