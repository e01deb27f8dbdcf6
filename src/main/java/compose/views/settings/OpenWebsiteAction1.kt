/*
 * A callback that reports a website-open UI event to the statistics manager and attaches a link
 * value to it. The link is built once in the companion object, the first time the class is used,
 * by running mask and then decode over a stored string. invoke itself only sends the event.
 */
package compose.views.settings

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.manager.StatisticsManager

class OpenWebsiteAction1(
    private val statisticsManager: StatisticsManager,
    private val openWebsiteEvent: Counters.UI,
    private val openWebsiteData: EventData,
) : () -> Unit {

    companion object {
        /**
         * Computed once per class load, so every invoke reuses this same value.
         */
        private val openWebsiteUrl = decode(46, mask(""))

        /**
         * Only a single-character input is flipped against a fixed value before decode runs; input
         * of any other length passes through unchanged.
         */
        private fun mask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 3).toChar()
            }
            return chars
        }

        // Turns the stored link text back into plain text.
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The per-position value repeats every seven characters, so index 9 uses the same
                // value as index 2.
                val step = when (index % 7) {
                    0 -> 99
                    1 -> 21
                    2 -> 58
                    3 -> 110
                    4 -> 54
                    5 -> 97
                    else -> 3
                }
                // XOR is its own inverse, so applying the same key and table to the result again
                // gives back the input.
                chars[index] = (chars[index].code xor (key xor step)).toChar()
            }
            return String(chars).intern()
        }
    }

    override fun invoke() {
        // plus merges the link into the caller-supplied event data, and the combined data is sent
        // under the given counter.
        statisticsManager.event(openWebsiteEvent, openWebsiteData.plus(EventData.Link(openWebsiteUrl)))
    }
}
