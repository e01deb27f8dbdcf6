/*
 * Lays out the settings page as a full-size column, top-aligned and start-aligned: an app card
 * built from the update info, a delimiter, then a tool links list whose content comes from
 * ToolLinksContent. One website-open counter and one event payload are built on each composition
 * and passed down, so each link in that list records the same event through the statistics
 * manager. The label text comes from a companion table that is filled once, when the class is
 * first used.
 */
package compose.views.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.manager.StatisticsManager
import components.layout.ViewDelimiter
import compose.components.ToolLinksList
import compose.views.settings.components.AppCard
import org.xnap.commons.i18n.I18n

/**
 * The class implements the composable function type, so a caller can invoke an instance directly
 * as composable content.
 */
internal class SettingsPageContent(
    private val updates: UpdateInfo,
    private val i18n: I18n,
    private val statisticsManager: StatisticsManager,
) : @Composable() () -> Unit {

  @Composable
  override fun invoke() {
    val openWebsiteEvent = Counters.UI.ToolsOpenWebsite
    // The payload combines the action, the input source and a tool label from the table; index 2
    // must stay below the table's six entries.
    val openWebsiteData =
      EventAction.open + EventGenerator.mouse + EventData.Tool(strings[2])

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
      AppCard(updates)
      ViewDelimiter()
      ToolLinksList(
          content = { ToolLinksContent(i18n, statisticsManager, openWebsiteEvent, openWebsiteData)() }
      )
    }
  }
  companion object {
    // Strings are kept XOR-encoded in length-prefixed blocks and decoded once.
    private val strings: Array<String> = run {
      val values = ArrayList<String>(6)
      // Each call appends its blocks in order, so the second call's strings follow the first's,
      // and the fixed indices depend on that order.
      unpack("", '8', 34, values)
      unpack("", 0x1c.toChar(), 113, values)
      // Padding to exactly six entries keeps the fixed index lookups from throwing when fewer
      // blocks were unpacked.
      Array(6) { values.getOrElse(it) { "" } }
    }

    private fun unpack(data: String, firstLength: Char, key: Int, out: MutableList<String>) {
      // The first block's length comes from the argument, and each later block is preceded by one
      // char holding its length; with firstLength 3, chars 0 to 2 form block one, char 3 gives the
      // next length, and that block starts at 4.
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
     * Each char is XORed with key xor a mask that cycles over seven positions; for key 34,
     * position 0 uses 34 xor 111 = 77. A one-char text is first XORed with 0x68, and intern
     * returns the pooled copy.
     */
    private fun decode(key: Int, text: String): String {
      val chars = text.toCharArray()
      if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x68).toChar()
      }
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 111
          1 -> 52
          2 -> 112
          3 -> 98
          4 -> 30
          5 -> 11
          else -> 104
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
