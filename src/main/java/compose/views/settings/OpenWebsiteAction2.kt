/*
 * A callback that sends a website-open UI event with a link value to the statistics manager. The
 * link is built once, when the companion object is first used, by running mask and then decode
 * over a stored string. Every invoke shares that value, and invoke does nothing beyond reporting
 * the event.
 */
package compose.views.settings

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.manager.StatisticsManager

class OpenWebsiteAction2(
    private val statisticsManager: StatisticsManager,
    private val openWebsiteEvent: Counters.UI,
    private val openWebsiteData: EventData,
) : () -> Unit {

    companion object {
        /**
         * Initialized once for the class, so each invoke reads the same string.
         */
        private val openWebsiteUrl = decode(40, mask(""))

        /**
         * Flips the character against a fixed value only when the input has exactly one character;
         * longer or empty input is returned as is.
         */
        private fun mask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0xc).toChar()
            }
            return chars
        }

        // Turns the stored link text back into plain text.
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The value depends only on the index modulo seven; for example, index 8 picks the
                // same entry as index 1.
                val step = when (index % 7) {
                    0 -> 120
                    1 -> 90
                    2 -> 98
                    3 -> 31
                    4 -> 4
                    5 -> 91
                    else -> 12
                }
                // Each char is XORed with key XOR step, so running the same key and table over the
                // result a second time restores the input.
                chars[index] = (chars[index].code xor (key xor step)).toChar()
            }
            return String(chars).intern()
        }
    }

    override fun invoke() {
        // Adds the link to the given event data with plus, then reports the result under the
        // supplied counter.
        statisticsManager.event(openWebsiteEvent, openWebsiteData.plus(EventData.Link(openWebsiteUrl)))
    }
}
