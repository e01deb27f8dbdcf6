/*
 * Shows a LinkButton that opens in a new tab, labelled from slot 0 of a two-slot string table. The
 * init block fills the table once by splitting a packed string and XOR-decoding each part.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import compose.components.LinkButton

internal object KitchenSinkKt7 {
    @Composable
    operator fun invoke(scope: RowScope) {
        LinkButton(
            text = strings[0],
            onClick = {},
            openInNewTab = true
        )
    }

    private val strings = arrayOf("", "")

    init {
        fun decodeString(logNum: Int, ds: CharArray): String {
            for (loopVar in ds.indices) {
                val mask = when (loopVar % 7) {
                    0 -> 0x0e
                    1 -> 0x3b
                    2 -> 0x34
                    3 -> 0x19
                    4 -> 0x68
                    5 -> 0x56
                    else -> 0x3a
                }
                val c = ds[loopVar]
                ds[loopVar] = (c.code xor (logNum xor mask)).toChar()
            }
            return String(ds).intern()
        }
        fun charsOf(seq: String): CharArray {
            val ds = seq.toCharArray()
            if (ds.size == 1) {
                ds[0] = (ds[0].code xor 0x3a).toChar()
            }
            return ds
        }
        // Splits the packed data into chunks, each chunk's length given by the char before it.
        val packed = ""
        val length = packed.length
        var count = 0
        // The first chunk has no length char in front of it; only later chunks carry one.
        var chunk = 20
        var start = -1
        while (true) {
            start++
            strings[count++] = decodeString(119, charsOf(packed.drop(start).take(chunk)))
            // For a chunk of 20, start moves from 0 to 20, where the next length char sits if the
            // data continues.
            start += chunk
            if (start >= length) {
                break
            }
            chunk = packed[start].code
        }
    }
}
