/*
 * Supplies the title for an installed-tool settings screen as a zero-argument function. The lookup
 * therefore runs again against the given entry list on each call, not once at construction. When
 * no entry matches, it throws NoSuchElementException carrying a message decoded once in the
 * companion.
 */
package navigation

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import java.util.NoSuchElementException

/**
 * Finds the entry of the installed tool and returns its custom name,
 * or its name and version when no custom name is set.
 */
internal class TitleNameLambda(
    private val containingCollection: List<ApplicationManagerModelLocalEntryModel>,
    private val settings: Screen.InstalledToolSettings
    ) : () -> String {

    companion object {
        private val noElementMessage = decodeMessage()

        private fun decodeMessage(): String {
            val chars = "".toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x17).toChar()
            }
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 114
                    1 -> 122
                    2 -> 122
                    3 -> 11
                    4 -> 31
                    5 -> 52
                    else -> 23
                }
                // Uses the same XOR scheme as the other decoders, with seed 73 and a seven-step
                // key cycle.
                chars[i] = (chars[i].code xor (73 xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    override fun invoke(): String {
        // An entry matches only if both its application type and its channel id agree with the
        // settings. When several entries match, the first one in list order wins.
        val element = containingCollection.firstOrNull { e: ApplicationManagerModelLocalEntryModel ->
            e.feedItem.applicationType == settings.idAndChannel.applicationId && e.channelId == settings.idAndChannel.channelId
        } ?: throw NoSuchElementException(noElementMessage)
        // isNullOrEmpty covers a missing settings object, a null name and an empty name. For
        // example, a customName of "" falls back to nameAndVersion.
        return element.settings?.customName.let {
            if (it.isNullOrEmpty()) element.feedItem.nameAndVersion else it
        }
    }
}
