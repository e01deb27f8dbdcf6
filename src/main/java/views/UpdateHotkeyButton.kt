/*
 * Renders a link button for a Toolbox update, wrapped in a box bound to the update hotkey. Both
 * the hotkey label and the link text come from `i18n.tra` with keyed pairs. The link text also
 * includes the version from the given update info. The caller's click handler is shared by the
 * hotkey box and the link. The label keys come from two companion tables, decoded once when the
 * companion initialises, and each table has its own chunk-to-chars and XOR helpers.
 */
package views

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.i18n.tra
import compose.components.LinkButton
import compose.jewel.BoxWithHotkey
import compose.navigation.updateToolbox
import org.xnap.commons.i18n.I18n

internal class UpdateHotkeyButton(
    private val i18n: I18n,
    private val onClick: () -> Unit,
    private val selfUpdates: UpdateInfo,
) {
    @Composable
    operator fun invoke() {
        // The hotkey label passes entry 2 to `tra` along with the pair of entries 1 and 0.
        BoxWithHotkey(
            updateToolbox,
            i18n.tra(
                hotkeyStrings[2],
                hotkeyStrings[1] to hotkeyStrings[0],
            ),
            onClick,
        ) {
            // The link text passes entry 2 with two pairs: entry 0 with entry 3, and entry 1 with
            // `selfUpdates.version`, so the shown text follows the offered version.
            LinkButton(
                i18n.tra(
                    linkStrings[2],
                    linkStrings[0] to linkStrings[3],
                    linkStrings[1] to selfUpdates.version,
                ),
                onClick,
            )
        }
    }

    private companion object {
        // Encrypted string table; each entry is prefixed in the blob by its length.
        private val hotkeyStrings: Array<String> = run {
            // Hotkey entries use key 117 and the hotkey-specific helpers; the link table uses the
            // other pair of helpers.
            val result = Array(3) { "" }
            var index = 0
            val s = ""
            val length = "".length
            var chunk = '\u000b'.code
            var pos = -1
            while (true) {
                pos++
                result[index++] = hotkeyDecodeString(117, hotkeyStringToChars(s.drop(pos).take(chunk)))
                pos += chunk
                if (pos >= length) break
                chunk = s[pos].code
            }
            result
        }

        // Two encrypted blobs, each decoded with its own key.
        private val linkStrings: Array<String> = run {
            // The four slots fill in order across both blobs; the second blob continues at
            // whatever index the first one left off.
            val result = Array(4) { "" }
            var index = 0
            // Each Triple gives a blob, its first chunk length and its key: 7 and 120 for the
            // first, and '!' (33) and 59 for the second.
            for ((blob, firstChunk, key) in listOf(Triple("", '\u0007'.code, 120), Triple("", '!'.code, 59))) {
                val length = blob.length
                var chunk = firstChunk
                var pos = -1
                // Within one blob, the character right after each chunk is read as the next
                // chunk's length.
                while (true) {
                    pos++
                    result[index++] = decodeString(key, stringToChars(blob.drop(pos).take(chunk)))
                    pos += chunk
                    if (pos >= length) break
                    chunk = blob[pos].code
                }
            }
            result
        }

        private fun hotkeyStringToChars(s: String): CharArray {
            val result: CharArray = s.toCharArray()
            // Single-character hotkey chunks are pre-XORed with 45, where link chunks use 122.
            if (result.size == 1) {
                result[0] = (result[0].code xor 45).toChar()
            }
            return result
        }

        private fun hotkeyDecodeString(key: Int, chars0: CharArray): String {
            var chars = chars0
            val numericChar2: Int = key
            for (i in chars.indices) {
                // Position i uses the entry for i % 7; for example, at position 0 with key 117 the
                // mask is 117 xor 65 = 52.
                val n3 = when (i % 7) {
                    0 -> 65
                    1 -> 71
                    2 -> 106
                    3 -> 23
                    4 -> 65
                    5 -> 85
                    else -> 45
                }
                chars[i] = (chars[i].code xor (numericChar2 xor n3)).toChar()
            }
            return String(chars).intern()
        }

        private fun stringToChars(s: String): CharArray {
            val result: CharArray = s.toCharArray()
            if (result.size == 1) {
                result[0] = (result[0].code xor 122).toChar()
            }
            return result
        }

        private fun decodeString(key: Int, chars0: CharArray): String {
            var chars = chars0
            val numericChar2: Int = key
            for (i in chars.indices) {
                // At position 3 the mask is 120 xor 52 = 76 for the first link blob and 59 xor 52
                // = 15 for the second.
                val n3 = when (i % 7) {
                    0 -> 120
                    1 -> 90
                    2 -> 51
                    3 -> 52
                    4 -> 48
                    5 -> 5
                    else -> 122
                }
                chars[i] = (chars[i].code xor (numericChar2 xor n3)).toChar()
            }
            return String(chars).intern()
        }
    }
}
