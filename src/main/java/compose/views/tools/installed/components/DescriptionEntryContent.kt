/*
 * Renders a form description entry that holds one link button. Clicking it asks
 * OSIntegrationManager to show the tool's full path in the file explorer, and passes whether the
 * entry is a shortcut. The button text is the translation of linkKeys[0]. That table is filled
 * once at load from length-prefixed chunks, each run through toChars and then decodeChars with
 * seed 15.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import compose.components.LinkButton
import compose.components.form.DescriptionEntry
import org.xnap.commons.i18n.I18n

// Obfuscated string table, decoded once when the file is loaded.
@Suppress("UNCHECKED_CAST")
private val linkKeys: Array<String> = run {
    val keys = Array<String?>(3) { "" }
    var index = 0
    val packed = ""
    val length = packed.length
    // This char's code is the first chunk's length. Later lengths are read from the packed char
    // that follows each chunk.
    var chunkLength = '\u0005'
    var offset = -1
    while (true) {
        offset++
        keys[index++] = decodeChars(15, toChars(packed.drop(offset).take(chunkLength.code)))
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
        // Only single-char chunks get this extra XOR with 0x41, which is applied before the
        // per-position masks.
        chars[0] = (chars[0].code xor 0x41).toChar()
    }
    return chars
}

private fun decodeChars(seed: Int, chars: CharArray): String {
    for (position in chars.indices) {
        // The masks repeat every seven chars, so position 7 reuses mask 75. The char is XORed with
        // 15 xor 75.
        val mask = when (position % 7) {
            0 -> 75
            1 -> 87
            2 -> 62
            3 -> 40
            4 -> 101
            5 -> 42
            else -> 65
        }
        chars[position] = (chars[position].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}

internal class DescriptionEntryContent(
    private val i18n: I18n,
    private val osIntegration: OSIntegrationManager,
    private val tool: ApplicationManagerModelLocalEntryModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        DescriptionEntry(
            content = {
                with(i18n) {
                    LinkButton(tr(linkKeys[0])) {
                        // The click lambda reads tool.fullPath and tool.isShortcut() each time it
                        // runs, not when the entry is composed.
                        osIntegration.showFileInFileExplorer(tool.fullPath, tool.isShortcut())
                    }
                }
            }
        )
    }
}
