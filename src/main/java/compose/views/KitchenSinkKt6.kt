/*
 * Shows an enabled LinkButton with a no-op click. Its text is slot 1 of a string table built once
 * in the init block from length-prefixed chunks of a packed string, each XOR-decoded with a
 * seven-step key cycle.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import compose.components.LinkButton

internal object KitchenSinkKt6 {
    @Composable
    operator fun invoke(scope: RowScope) {
        LinkButton(
            text = strings[1],
            onClick = {},
            disabled = false
        )
    }

    private val strings = arrayOf("", "")

    init {
        // Decodes ds in place and returns the interned result, so the caller's array is changed.
        fun decodeString(logNum: Int, ds: CharArray): String {
            for (loopVar in ds.indices) {
                val mask = when (loopVar % 7) {
                    0 -> 0x46
                    1 -> 0x15
                    2 -> 0x08
                    3 -> 0x56
                    4 -> 0x42
                    5 -> 0x7d
                    else -> 0x33
                }
                val c = ds[loopVar]
                ds[loopVar] = (c.code xor (logNum xor mask)).toChar()
            }
            return String(ds).intern()
        }
        fun charsOf(seq: String): CharArray {
            val ds = seq.toCharArray()
            if (ds.size == 1) {
                ds[0] = (ds[0].code xor 0x33).toChar()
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
            strings[count++] = decodeString(63, charsOf(packed.drop(start).take(chunk)))
            start += chunk
            if (start >= length) {
                break
            }
            // The length char is read as a raw code, so a chunk can be up to 65535 chars long.
            // take() stops early if fewer chars remain.
            chunk = packed[start].code
        }
    }
}
