/*
 * Shows a confirmation dialog for removing or uninstalling a tool, but only when uninstall info is
 * present. Confirming starts the uninstall in a coroutine and records an analytics event, and
 * cancelling records a different event. Each case then calls the matching callback. The dialog's
 * labels come from a string table that is unpacked once, from chunked input, using XOR decoding.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.Notification
import com.jetbrains.toolbox.demo.localApplicationManager
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.demo.localStatisticsManager
import kotlinx.coroutines.launch

/**
 * info.remove picks one of two sets of button label, title and body. Both titles are formatted
 * with the tool name, while the cancel label is shared.
 */
@Composable
fun UninstallToolDialog(
    uninstallInfo: ToolUninstallInfo? = null,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // CompositionLocal values must be read here in composable scope, because the click lambdas
    // below are not composable.
    val application = localApplicationManager.current
    val statisticsManager = localStatisticsManager.current
    val i18n = localI18n.current
    uninstallInfo?.let { info ->
        val name = info.name
        Dialog(
            primaryButtonLabel =  if (info.remove) i18n.tr(decodedStrings[6]) else i18n.tr(decodedStrings[10]),
            title = if (info.remove) i18n.tr(decodedStrings[2], name) else i18n.tr(decodedStrings[3], name),
            content = if (info.remove) i18n.tr(decodedStrings[5]) else i18n.tr(decodedStrings[9]),
            secondaryButtonLabel = i18n.tr(decodedStrings[0]),
            onPrimaryClick = {
                application.launch {
                    // launch returns at once, so the event and onConfirm run without waiting for
                    // the uninstall to finish.
                    application.uninstallApplication(info.applicationType, info.channelId)
                }
                statisticsManager.event(
                    Counters.UI.Notifications,
                    info.eventGenerator + EventAction.ok + Notification.confirmUninstall
                )
                onConfirm()
            },
            onSecondaryClick = {
                statisticsManager.event(
                    Counters.UI.Notifications,
                    info.eventGenerator + EventAction.cancel + Notification.confirmUninstall
                )
                onCancel()
            }
        )
    }
}

// Unpacks the string table: each chunk is prefixed by its length, read from the packed input.
@Suppress("UNCHECKED_CAST")
private val decodedStrings : Array<String> = kotlin.run {
    val result = Array<String?>(14) { "" }
    var i0 = 0
    var input = ""
    var length = input.length
    // The first chunk length is fixed, and later lengths are read from the character just after
    // each chunk. For example, a 6-char chunk at indices 0 to 5 puts the next length at index 6,
    // and the next chunk starts at index 7.
    var chunkLength = 6
    var position = -1
    var key = 36
    var secondPart = false
    while (true) {
        position += 1
        val chunk = input.drop(position).take(chunkLength)
        result[i0] = decodeString(key, toDecodableChars(chunk))
        i0 += 1
        position += chunkLength
        if (position < length) {
            chunkLength = input[position].code
            continue
        }
        // The second pass uses its own input, first length and key, and the loop stops once that
        // input runs out.
        if (secondPart) {
            break
        }
        input = ""
        length = input.length
        chunkLength = 28
        position = -1
        key = 10
        secondPart = true
    }
    result as Array<String>
}

private fun toDecodableChars(s: String): CharArray {
    val chars = s.toCharArray()
    // Single-character chunks get an extra XOR with 0x69 before the shared decoding.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x69).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        // The mask cycles every seven characters, so index 7 reuses the mask for index 0.
        val mask = when (i % 7) {
            0 -> 51
            1 -> 91
            2 -> 64
            3 -> 88
            4 -> 72
            5 -> 24
            else -> 105
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // intern makes equal decoded strings share one pooled instance.
    return String(chars).intern()
}
