/*
 * Builds a small string table when the object loads, then renders one Jewel Button in a RowScope.
 * The button is labelled with the table's first entry and has an empty click handler. The table is
 * filled in chunks: prepare adjusts single-character chunks, and decode applies an xor that cycles
 * by position.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import jewel.Button

internal object ComposableSingletonsKitchenSinkKt34 {
    // Encoded string table, decoded when the object is loaded
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        val decoded = Array<String?>(2) { "" }
        var count = 0
        val source = ""
        val length = source.length
        var chunk = 23
        var position = -1
        while (true) {
            position++
            decoded[count++] = decode(72, prepare(source.drop(position).take(chunk)))
            position += chunk
            if (position >= length) {
                break
            }
            // Each chunk's length is read from the character just after the previous chunk, so the
            // loop ends only when a chunk reaches the end of the source.
            chunk = source[position].code
        }
        decoded as Array<String>
    }

    @Composable
    operator fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        val guard = ComposableSingletonsKitchenSinkKt.flowGuard()
        // The button is emitted unless both the change flags and composer.skipping allow skipping;
        // otherwise skipToGroupEnd keeps the earlier output.
        if (((changed and 0x51) xor 0x10) != 0 || !composer.skipping) {
            Button(strings[0], {})
            if (guard == null) {
                return
            }
        }
        composer.skipToGroupEnd()
    }

    private fun prepare(text: String): CharArray {
        val chars = text.toCharArray()
        // Only single-character chunks get this extra xor; longer chunks pass through unchanged.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x57).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            // The salt repeats every seven characters; for index 9, 9 % 7 = 2 selects the third
            // case.
            val salt = when (index % 7) {
                0 -> 74
                1 -> 1
                2 -> 74
                3 -> 103
                4 -> 82
                5 -> 28
                else -> 87
            }
            chars[index] = (chars[index].code xor (key xor salt)).toChar()
        }
        return String(chars).intern()
    }
}
