/*
 * Lays out the proxy host and port inputs side by side in a row. Their values come from
 * settingsState, and their edits go through ProxySectionHostChange and ProxySectionPortChange. The
 * labels are translated by i18n from a small string table that the companion object builds once
 * from a packed text of length-prefixed chunks.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import jewel.Input
import org.xnap.commons.i18n.I18n

internal class ProxySectionHostPortRow(
    private val i18n: I18n,
    private val settingsState: State<SelfSettings>,
    private val settingsManager: SettingsManager,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Running inside the RowScope lets Modifier.weight resolve; the weights 0.75, 0.05 and 0.2
        // split the row's full width.
        scope.apply {
            Input(
                value = settingsState.value.proxy.host,
                labelText = i18n.tr(strings[1]),
                onValueChange = ProxySectionHostChange(settingsManager),
                modifier = Modifier.weight(0.75f),
            )
            Spacer(modifier = Modifier.weight(0.05f))
            // A stored port of 0 is shown as an empty field, and ProxySectionPortChange stores 0
            // for empty text, so clearing the field stays cleared.
            Input(
                labelText = i18n.tr(strings[0]),
                value = if (settingsState.value.proxy.port == 0) "" else settingsState.value.proxy.port.toString(),
                onValueChange = ProxySectionPortChange(settingsManager),
                modifier = Modifier.weight(0.2f),
            )
        }
    }

    private companion object {
        // Strings are stored encrypted and decoded once when the class loads
        val strings: Array<String?> = decodeAll()

        /**
         * The first chunk's length is the initial chunkLength of 4. After each chunk, the char at
         * the current offset gives the next chunk's length. Example: chars 0..3 form slot 0, the
         * char at 4 holds n, and chars 5..4+n form slot 1. Packed text with more than three chunks
         * would overrun result.
         */
        fun decodeAll(): Array<String?> {
            val result = Array<String?>(3) { "" }
            var index = 0
            val packed = ""
            val length = "".length
            var chunkLength = '\u0004'.code
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(126, toChars(packed.drop(offset).take(chunkLength)))
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                chunkLength = packed[offset].code
            }
            return result
        }

        /**
         * Only a one-char chunk gets an extra xor with 0x41; longer chunks pass through unchanged.
         */
        fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x41).toChar()
            }
            return chars
        }

        /**
         * Each char is xored with the key xored with one of seven masks chosen by position. For
         * example, position 8 gives 8 % 7 = 1, so mask 10 is used and the char is xored with 126
         * xor 10 = 116.
         */
        fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 64
                    1 -> 10
                    2 -> 89
                    3 -> 23
                    4 -> 114
                    5 -> 26
                    else -> 65
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
