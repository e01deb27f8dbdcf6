/*
 * Renders one input bound to the proxy configurationUrl, with edits sent to ProxySectionUrlChange.
 * The label is translated from a two-slot string table that the companion object fills once from a
 * packed text of length-prefixed chunks, using the same scheme as ProxySectionHostPortRow but with
 * a different key, masks and starting length.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import jewel.Input
import org.xnap.commons.i18n.I18n

internal class ProxySectionUrlField(
    private val i18n: I18n,
    private val settingsState: State<SelfSettings>,
    private val settingsManager: SettingsManager,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Input(
            value = settingsState.value.proxy.configurationUrl,
            onValueChange = ProxySectionUrlChange(settingsManager),
            labelText = i18n.tr(strings[1]),
        )
    }

    private companion object {
        // Strings are stored encrypted and decoded once when the class loads
        val strings: Array<String?> = decodeAll()

        /**
         * The first chunk spans 11 chars, and each later chunk is preceded by one char whose code
         * is its length. Decoding stops once the offset reaches the end, and a third chunk would
         * overrun the two slots.
         */
        fun decodeAll(): Array<String?> {
            val result = Array<String?>(2) { "" }
            var index = 0
            val packed = ""
            val length = "".length
            var chunkLength = '\u000b'.code
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(77, toChars(packed.drop(offset).take(chunkLength)))
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                chunkLength = packed[offset].code
            }
            return result
        }

        /**
         * A one-char chunk is xored with 0x66 before decode; other chunks are left as they are.
         */
        fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x66).toChar()
            }
            return chars
        }

        /**
         * Masks repeat every seven positions. For example, position 7 reuses mask 41, so that char
         * is xored with 77 xor 41 = 100.
         */
        fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 41
                    1 -> 106
                    2 -> 4
                    3 -> 100
                    4 -> 33
                    5 -> 118
                    else -> 102
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
