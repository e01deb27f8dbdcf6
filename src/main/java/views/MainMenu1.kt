/*
 * Handles a main-menu selection passed in as a string. invoke compares the selection with entries
 * of a string table that the companion decodes once, then runs the matching action. Most branches
 * record a statistics event and then open a link, navigate to a screen, start an update check or
 * hide the window. A string that matches no entry does nothing. Much of the work is launched on
 * localScope, so invoke often returns before that work finishes.
 */
package views

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.accounts.JetBrainsAccountProvider
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.ApplicationWindow
import compose.navigation.Navigator
import compose.views.settings.SettingsFields
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Screen

/**
 * Implementing Function1<String, Unit> lets an instance be passed wherever a (String) -> Unit
 * callback is expected, and it holds every dependency for its lifetime.
 */
internal class MainMenu1(
    private val localScope: CoroutineScope,
    private val jba: JetBrainsAccountProvider,
    private val navigator: Navigator,
    private val applicationManager: ApplicationManager,
    private val statisticsManager: StatisticsManager,
    private val window: ApplicationWindow,
    private val uriHandler: OSIntegrationManager,
) :
    Function1<String, Unit> {
    override fun invoke(menuItem: String) {
        // Branches match by string equality, so a menu item must equal a decoded entry exactly;
        // strings[3] and strings[6] are not branch keys and only feed event data.
        when (menuItem) {
            strings[4],
            -> {
                // The event is recorded before openUri in the same coroutine, so the link opens
                // only after event returns without throwing.
                localScope.launch(Dispatchers.IO) {
                    statisticsManager.event(Counters.UI.ToolsSendFeedback, EventAction.open + EventGenerator.mouse + EventData.Link(Strings.GITHUB_ISSUE.value) + EventData.Tool("Main Menu"))
                    uriHandler.openUri("intent", Strings.GITHUB_ISSUE.value)
                }
            }

            strings[2],
            -> {
                // Only the event goes through jba.launch; navigation below runs directly from
                // invoke, so the settings screen can open before the event is recorded.
                jba.launch {
                    statisticsManager.event(Counters.UI.ToolsOpenWebsite, EventAction.open + EventGenerator.mouse + EventData.Tool("My TB Account"))
                }
                navigator.navigate(Screen.Settings(scrollToField = SettingsFields.Account))
            }

            strings[0],
            -> {
                // No statistics event is recorded for this item; only checkForUpdates runs inside
                // the launched block.
                applicationManager.launch {
                    applicationManager.checkForUpdates()
                }
            }

            strings[8],
            -> {
                // Unlike the account item, navigation here happens inside the IO coroutine and
                // follows the event.
                localScope.launch(Dispatchers.IO) {
                    statisticsManager.event(Counters.UI.MainMenuTreeOfTruth, EventAction.open + EventGenerator.mouse)
                    navigator.navigate(Screen.TreeOfTruth)
                }
            }

            strings[9],
            -> {
                localScope.launch(Dispatchers.IO) {
                    statisticsManager.event(Counters.UI.MainMenuServices, EventAction.open + EventGenerator.mouse)
                    navigator.navigate(Screen.JSONServices)
                }
            }

            strings[5],
            -> {
                // This event is recorded on the calling thread before the coroutine that opens the
                // website is started.
                statisticsManager.event(Counters.UI.ToolsOpenWebsite, EventAction.open + EventGenerator.mouse + EventData.Tool(strings[6]) + EventData.Link(strings[3]))
                localScope.launch(Dispatchers.IO) {
                    uriHandler.openUri("intent", Strings.TOOL_WEBSITE.value)
                }
            }

            strings[1],
            -> {
                // If window.window is null nothing is hidden, but the counter below is still
                // flushed.
                window.window?.let {
                    it.isVisible = false
                }
                // No dispatcher is given, so the coroutine runs on localScope's own context.
                localScope.launch {
                    statisticsManager.countAndFlush("quit_menu_item")
                }
            }

            else -> {
                // Do nothing
            }
        }
    }

    companion object {
        // The string table is kept encoded in two parts and decoded once on first use.
        private val strings: Array<String> = run {
            // Segments from both parts fill the ten slots in order, so more than ten segments
            // would throw ArrayIndexOutOfBoundsException.
            val result = Array<String?>(10) { "" }
            var index = 0
            var data = ""
            var length = data.length
            // The first segment has a fixed length of 7; each later segment is preceded by one
            // char whose code is its length.
            var chunk = 7
            var pos = -1
            var key = 113
            var secondPart = false
            while (true) {
                // pos starts at -1 so this increment lands on a segment start; with chunk 7, chars
                // 0 to 6 form the first segment, char 7 holds the next length and the next segment
                // starts at 8.
                pos++
                result[index++] = decode(key, unmask(data.drop(pos).take(chunk)))
                pos += chunk
                if (pos < length) {
                    chunk = data[pos].code
                    continue
                }
                // When the first part is used up, the loop switches once to the second part with
                // chunk 8 and key 2; index keeps counting, so those strings follow the first
                // part's.
                if (secondPart) break
                secondPart = true
                data = ""
                length = data.length
                chunk = 8
                pos = -1
                key = 2
            }
            // Slots that no segment reaches keep their initial value.
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            // Only a one-char segment gets this extra XOR with 0x59; longer segments pass through
            // unchanged.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x59).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask depends on position modulo 7 and combines with key; with key 113,
                // position 0 and position 7 are both XORed with 113 xor 41 = 88.
                val mask = when (i % 7) {
                    0 -> 41
                    1 -> 99
                    2 -> 43
                    3 -> 113
                    4 -> 56
                    5 -> 18
                    else -> 89
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern returns the pooled instance, so equal decoded strings share one object; the
            // when in invoke still compares with equals.
            return String(chars).intern()
        }
    }
}
