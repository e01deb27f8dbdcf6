/*
 * Emits one homepage link and four tool links for the settings page. Each link's label and address
 * come from a companion table, and each tool link's title goes through i18n.tr for translation.
 * The last link's address is REPORT_ISSUE_URL rather than a table entry. Every click handler
 * records the counter and event data given to the constructor. The table is filled once, when the
 * class is first used, by the same unpack and decode steps as the settings page table, but with
 * its own keys and masks.
 */
package compose.views.settings

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.HomepageLink
import compose.components.ToolLink
import org.xnap.commons.i18n.I18n
import unnamed.REPORT_ISSUE_URL

internal class ToolLinksContent(
    private val i18n: I18n,
    private val statisticsManager: StatisticsManager,
    private val openWebsiteEvent: Counters.UI,
    private val openWebsiteData: EventData
) {

  @Composable
  operator fun invoke() {
    HomepageLink(
        label = strings[4],
        title = strings[7],
        onClick = {
          statisticsManager.recordEvent(openWebsiteEvent, openWebsiteData)
        }
    )
    // The link takes three positional strings, so moving a table index between arguments changes
    // which field shows which text.
    ToolLink(
        additionalLink = ApplicationManagerModelAdditionalLink(
            strings[2],
            i18n.tr(strings[12]),
            strings[11]
        ),
        onClick = {
          statisticsManager.recordEvent(openWebsiteEvent, openWebsiteData)
        }
    )
    ToolLink(
        additionalLink = ApplicationManagerModelAdditionalLink(
            strings[9],
            i18n.tr(strings[3]),
            strings[13]
        ),
        onClick = {
          statisticsManager.recordEvent(openWebsiteEvent, openWebsiteData)
        }
    )
    ToolLink(
        additionalLink = ApplicationManagerModelAdditionalLink(
            strings[14],
            i18n.tr(strings[8]),
            strings[16]
        ),
        onClick = {
          statisticsManager.recordEvent(openWebsiteEvent, openWebsiteData)
        }
    )
    ToolLink(
        additionalLink = ApplicationManagerModelAdditionalLink(
            strings[1],
            i18n.tr(strings[15]),
            REPORT_ISSUE_URL
        ),
        onClick = {
          statisticsManager.recordEvent(openWebsiteEvent, openWebsiteData)
        }
    )
  }

  companion object {
    // Strings are kept XOR-encoded in length-prefixed blocks and decoded once.
    private val strings: Array<String> = run {
      val values = ArrayList<String>(17)
      // Blocks from the second call are appended after the first call's, so every index used above
      // depends on this order.
      unpack("", 0x1a.toChar(), 96, values)
      unpack("", 0x0f.toChar(), 5, values)
      // Padding to 17 entries keeps lookups up to index 16 from throwing when fewer blocks were
      // unpacked.
      Array(17) { values.getOrElse(it) { "" } }
    }

    private fun unpack(data: String, firstLength: Char, key: Int, out: MutableList<String>) {
      // The first block's length comes from the argument, and each following block is preceded by
      // a single char giving its length; the loop stops once start reaches or passes the end of
      // the data.
      var length = firstLength.code
      var start = 0
      while (true) {
        out.add(decode(key, data.drop(start).take(length)))
        start += length
        if (start >= data.length) {
          break
        }
        length = data[start].code
        start++
      }
    }

    /**
     * Each char is XORed with key xor a mask that cycles over seven positions; key 96 at position
     * 0 gives 96 xor 119 = 23, and key 5 at position 1 gives 5 xor 3 = 6. A one-char text is first
     * XORed with 3.
     */
    private fun decode(key: Int, text: String): String {
      val chars = text.toCharArray()
      if (chars.size == 1) {
        chars[0] = (chars[0].code xor 3).toChar()
      }
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 119
          1 -> 3
          2 -> 59
          3 -> 119
          4 -> 38
          5 -> 50
          else -> 3
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
