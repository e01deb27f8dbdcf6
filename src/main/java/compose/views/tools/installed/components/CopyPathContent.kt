/*
 * Renders a button that copies the tool's full path to the clipboard, with a translated label. The
 * label key comes from copyKeys, built once when the file loads: the packed text is cut into
 * length-prefixed chunks, and each chunk goes through toChars and then decodeChars with seed 103.
 * CopyPathContent reads only entry 0 of the table.
 */
package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import components.CopyToClipboardButton
import org.xnap.commons.i18n.I18n

// Obfuscated string table, decoded once when the file is loaded.
@Suppress("UNCHECKED_CAST")
private val copyKeys: Array<String> = run {
    val keys = Array<String?>(2) { "" }
    var index = 0
    val packed = ""
    val length = packed.length
    // The first chunk's length is this char's code. After each chunk, the char at the new offset
    // gives the next length, and offset++ steps past it.
    var chunkLength = '\u0016'
    var offset = -1
    while (true) {
        offset++
        keys[index++] = decodeChars(103, toChars(packed.drop(offset).take(chunkLength.code)))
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
        // A one-char chunk gets an extra XOR with 0x4b before decodeChars; longer chunks are
        // passed on unchanged.
        chars[0] = (chars[0].code xor 0x4b).toChar()
    }
    return chars
}

private fun decodeChars(seed: Int, chars: CharArray): String {
    for (position in chars.indices) {
        // The mask cycles with position mod 7, and each char is XORed with seed xor mask; for
        // example, position 8 uses mask 43, giving 103 xor 43.
        val mask = when (position % 7) {
            0 -> 14
            1 -> 43
            2 -> 99
            3 -> 108
            4 -> 78
            5 -> 12
            else -> 75
        }
        chars[position] = (chars[position].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}

internal class CopyPathContent(
    private val tool: ApplicationManagerModelLocalEntryModel,
    private val i18n: I18n,
) {
    @Composable
    operator fun invoke() = with(i18n) {
        CopyToClipboardButton(tool.fullPath, tr(copyKeys[0]))
    }
}
