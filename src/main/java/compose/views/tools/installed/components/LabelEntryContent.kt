/*
 * Renders a form label entry whose text is the translation of labelKeys[2]. The table has three
 * slots, filled once at load from length-prefixed chunks that pass through toChars and then
 * decodeChars with seed 12.
 */
package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import compose.components.form.LabelEntry
import jewel.Label
import org.xnap.commons.i18n.I18n

// Obfuscated string table, decoded once when the file is loaded.
@Suppress("UNCHECKED_CAST")
private val labelKeys: Array<String> = run {
    val keys = Array<String?>(3) { "" }
    var index = 0
    val packed = ""
    val length = packed.length
    // The code of this char sets the first chunk's length. Each following length is the packed
    // char right after the previous chunk.
    var chunkLength = '\u0010'
    var offset = -1
    while (true) {
        offset++
        keys[index++] = decodeChars(12, toChars(packed.drop(offset).take(chunkLength.code)))
        offset += chunkLength.code
        if (offset >= length) {
            break
        }
        chunkLength = packed[offset]
    }
    keys as Array<String>
}

private fun toChars(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        // A chunk of exactly one char is XORed with 0x24 first.
        chars[0] = (chars[0].code xor 0x24).toChar()
    }
    return chars
}

private fun decodeChars(seed: Int, chars: CharArray): String {
    for (position in chars.indices) {
        // For example, position 9 falls on case 2, so that char is XORed with 12 xor 101.
        val mask = when (position % 7) {
            0 -> 15
            1 -> 24
            2 -> 101
            3 -> 87
            4 -> 9
            5 -> 81
            else -> 36
        }
        chars[position] = (chars[position].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}

internal class LabelEntryContent(private val i18n: I18n) {
    @Composable
    operator fun invoke() = with(i18n) {
        LabelEntry {
            // Index 2 is the last of the three slots.
            Label(tr(labelKeys[2]))
        }
    }
}
