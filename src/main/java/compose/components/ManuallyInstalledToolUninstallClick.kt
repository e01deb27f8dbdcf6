/*
 * Handles the option picked from the uninstall menu of a manually installed tool. The id string is
 * matched against constants decoded once when the companion loads. Each match starts a different
 * mix of an OS-integration cleanup coroutine, a local-application update coroutine and the
 * onUninstalling callback. Any id that SelectedItem maps is then reported to statistics.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.SelectedItem
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch

/**
 * Acts as a (String) -> Unit callback; the constructor values are read only when invoke runs.
 */
class ManuallyInstalledToolUninstallClick(
    private val applicationManager: ApplicationManager,
    private val onUninstalling: (uninstallInfo: ToolUninstallInfo) -> Unit,
    private val entry: ApplicationManagerModelLocalEntryModel,
    private val osIntegration: OSIntegrationManager,
    private val statisticsManager: StatisticsManager,
    private val event: Counters.UI,
    private val eventData: EventData
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (id) {
            // The cleanup job starts first, then the update job. launch returns at once, so
            // notifyUninstalling runs without waiting for either coroutine, and the two jobs are
            // not ordered against each other.
            strings[0] -> {
                applicationManager.launch(block = manuallyInstalledToolCleanup(osIntegration, entry))
                launchUpdate()
                notifyUninstalling()
            }

            // Same as the first branch, but without the OS-integration cleanup.
            strings[1] -> {
                launchUpdate()
                notifyUninstalling()
            }

            // getOrElse keeps a list with fewer than four entries from throwing; this branch only
            // notifies and starts no coroutine.
            strings.getOrElse(3) { "" } -> {
                notifyUninstalling()
            }

            else -> {}
        }
        // Runs after the when for every id, matched or not. An event is sent only when
        // SelectedItem maps the id to non-null data, which is appended to eventData and the action
        // marker.
        SelectedItem.mapValueToEventData(id)?.let {
            statisticsManager.event(
                event,
                eventData + EventAction.action + it
            )
        }
    }

    private fun launchUpdate() {
        applicationManager.launch {
            applicationManager.updateLocalApplication(entry.feedItem.applicationType, entry.channelId)
        }
    }

    private fun notifyUninstalling() {
        // Uses the three-argument form, built from the entry's feed name, application type and
        // channel.
        onUninstalling(ToolUninstallInfo(entry.feedItem.name, entry.feedItem.applicationType, entry.channelId))
    }

    companion object {
        // Encrypted strings, unpacked from length-prefixed pieces
        private val strings: List<String> = ArrayList<String>().apply {
            unpack("", 6, 99, this)
            unpack("", 2, 83, this)
        }

        /**
         * Splits packed into pieces: the first is firstLength chars long, and each later piece's
         * length is the code of the single char just before it. For example, with length 10 and
         * firstLength 6, the piece is 0–5, char 6 gives length L, and the next piece starts at 7.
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
            // Only one-char pieces get this extra XOR with 0x69 before decrypt.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x69).toChar()
            }
            return chars
        }

        private fun decrypt(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask repeats every 7 chars, so index 8 uses the same entry as index 1; with
                // key 99 that char is XORed with 99 xor 66 = 33.
                val mask = when (i % 7) {
                    0 -> 91
                    1 -> 66
                    2 -> 80
                    3 -> 122
                    4 -> 94
                    5 -> 61
                    else -> 105
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern returns the pooled instance, so equal decoded strings share one object.
            return String(chars).intern()
        }
    }
}
