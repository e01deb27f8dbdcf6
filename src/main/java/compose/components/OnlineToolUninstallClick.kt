/*
 * Handles the option picked from an online tool's menu. Only an id equal to the first decoded
 * constant has any effect: it logs two mouse-driven analytics events, then passes the entry's
 * details to onUninstalling. Any other id is ignored and records nothing. The constant is decoded
 * once when the companion loads.
 */
package compose.components

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.analytics.EventType
import com.jetbrains.toolbox.analytics.SelectedItem
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.manager.StatisticsManager

class OnlineToolUninstallClick(
    private val statisticsManager: StatisticsManager,
    private val onUninstalling: (uninstallInfo: ToolUninstallInfo) -> Unit,
    private val entry: ApplicationManagerModelLocalEntryModel
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (id) {
            strings[0] -> {
                // Both events are sent before the callback, so they are already recorded even if
                // onUninstalling throws.
                statisticsManager.event(
                    Counters.UI.OnlineToolsPopup,
                    EventAction.action + EventGenerator.mouse + SelectedItem.remove
                )
                statisticsManager.event(
                    Counters.UI.Tools,
                    EventAction.uninstall + EventGenerator.mouse + EventType.online
                )
                // Unlike the manual-install handler, this passes true as a fourth argument and
                // starts no update or cleanup coroutine.
                onUninstalling(
                    ToolUninstallInfo(
                        entry.feedItem.name,
                        entry.feedItem.applicationType,
                        entry.channelId,
                        true
                    )
                )
            }
        }
    }

    companion object {
        // Encrypted strings, unpacked from length-prefixed pieces
        private val strings: List<String> = ArrayList<String>().apply {
            unpack("", 9, 109, this)
        }

        /**
         * Reads firstLength chars, then a length char, then that many chars, and repeats until
         * index reaches the end; take shortens a piece that runs past the end.
         */
        private fun unpack(packed: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            var index = 0
            while (true) {
                out.add(decrypt(key, prepare(packed.drop(index).take(length))))
                index += length
                if (index >= packed.length) break
                length = packed[index].code
                index++
            }
        }

        private fun prepare(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size == 1) {
                // Only one-char pieces get this extra XOR with 0x4f.
                chars[0] = (chars[0].code xor 0x4f).toChar()
            }
            return chars
        }

        private fun decrypt(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 82
                    1 -> 2
                    2 -> 85
                    3 -> 26
                    4 -> 63
                    5 -> 73
                    else -> 79
                }
                // With key 109, index 0 uses 109 xor 82 = 63, and index 7 reuses it.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one pooled instance.
            return String(chars).intern()
        }
    }
}
