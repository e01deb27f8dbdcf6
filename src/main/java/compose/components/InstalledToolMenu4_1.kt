/*
 * Activates an installed tool through ApplicationManager. It passes the entry's application type
 * and channel id, plus the feed item of an optional custom open item. That item is looked up by a
 * key from the companion's decoded strings. The companion fills that array once, when the class is
 * loaded, so the key is ready before any invoke reads it.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ToolOpenItem
import kotlinx.coroutines.CoroutineScope

internal class InstalledToolMenu4_1(
    private val applicationManager: ApplicationManager,
    private val entry: ApplicationManagerModelLocalEntryModel
) {
    suspend fun invoke(scope: CoroutineScope) {
        val applicationType = entry.feedItem.applicationType
        val channelId = entry.channelId
        // If the key is absent, this is null, and the safe call below then passes a null feed item
        // to activateApplication.
        val toolOpenItem: ToolOpenItem? = entry.customItems[decodedStrings[0]]
        val feedToolActivateItem = toolOpenItem?.feedItem
        applicationManager.activateApplication(applicationType, channelId, feedToolActivateItem)
    }

    companion object {
        private val decodedStrings: Array<String>

        // Strings are stored XOR-masked in length-prefixed chunks and decoded on class load
        init {
            // The array has two slots, so the encoded text can hold at most two chunks; any slot
            // not filled keeps its initial value.
            val strings = Array<String?>(2) { "" }
            var count = 0
            val encoded = ""
            val length = encoded.length
            // The first chunk's length is fixed at 18; each later length is read from the
            // character just before that chunk.
            var chunkLength = '\u0012'.code
            var offset = -1
            while (true) {
                offset++
                strings[count++] = decode(10, prepareChars(encoded.drop(offset).take(chunkLength)))
                offset += chunkLength
                // Stopping once offset reaches the end keeps the loop from reading a length
                // character past the last chunk.
                if (offset >= length) {
                    break
                }
                chunkLength = encoded[offset].code
            }
            @Suppress("UNCHECKED_CAST")
            val decoded = strings as Array<String>
            decodedStrings = decoded
        }

        private fun prepareChars(text: String): CharArray {
            val chars = text.toCharArray()
            // Only a chunk of exactly one character gets this extra XOR with 0x72 before the
            // shared decode.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x72).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask cycles through seven constants by position: for example, index 8 gives
                // 8 % 7 = 1, so mask 59, and seed 10 makes 10 xor 59 = 49.
                val mask = when (index % 7) {
                    0 -> 9
                    1 -> 59
                    2 -> 21
                    3 -> 91
                    4 -> 84
                    5 -> 99
                    else -> 114
                }
                chars[index] = (chars[index].code xor (seed xor mask)).toChar()
            }
            // Interning makes equal decoded strings share a single pooled instance.
            return String(chars).intern()
        }
    }
}
