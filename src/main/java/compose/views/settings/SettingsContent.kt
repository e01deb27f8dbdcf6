/*
 * Renders the settings window as a tab switch with two tabs. Their titles come from a string table
 * that is decoded once when the file's top-level values initialize, then translated with i18n.tr.
 * The caller owns the selected-tab state. Clicking a tab writes the new tab into that state by
 * ordinal and reports an open event tagged settings or about. The SettingsContent class lays out
 * the account card, an optional enterprise card, appearance, tools, proxy and, when internal
 * settings are enabled, an internal section, with account and settings flows read as Compose
 * state.
 */
package compose.views.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.accounts.getEnterprise
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.analytics.Tab
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import compose.components.decorations.land
import compose.components.defaultTabSwitchContentPadding
import compose.views.settings.components.AccountCard
import compose.views.settings.components.AppearanceBehaviorSection
import compose.views.settings.components.EnterpriseAccountCard
import compose.views.settings.components.InternalSection
import compose.views.settings.components.ProxySection
import compose.views.settings.components.ToolsSection

import org.xnap.commons.i18n.I18n

import unnamed.APP_HORIZONTAL_PADDING

/**
 * Holds the inputs for the settings sections so the layout can be invoked as a composable; the
 * expanded flags are the same state objects the expand actions toggle.
 */
class SettingsContent(
    private val revealAccountField: Boolean,
    private val loginCanceledState: MutableState<Boolean>,
    private val accountManager: AccountManager,
    private val updates: UpdateInfo,
    private val revealShellScriptsField: Boolean,
    private val revealProxyField: Boolean,
    private val statisticsManager: StatisticsManager,
    private val toolsExpandedState: MutableState<Boolean>,
    private val proxyExpandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // remember is keyed on the state object, so the same LoginCanceledAction is kept across
        // recompositions until a different state is passed in.
        AccountCard(
            Modifier.land(revealAccountField),
            remember(loginCanceledState) { LoginCanceledAction(loginCanceledState) }
        )
        val enterprise = accountManager.getEnterprise()
        // collectAsState subscribes to the active-account flow, so this part recomposes when the
        // account changes; when the value is null, both the delimiter and the enterprise card are
        // skipped.
        val account = enterprise.activeAccount.collectAsState().value
        account?.let {
            AccountDelimiter()
            EnterpriseAccountCard(it)
        }

        // This delimiter is always drawn, so with an enterprise account the card has a delimiter
        // on each side.
        AccountDelimiter()

        AppearanceBehaviorSection(updates)

        // The expand actions are created again on every recomposition, but each one captures the
        // shared state object, so a toggle still reaches the flag read on the next line.
        ToolsSection(
            ToolsExpandAction(statisticsManager, toolsExpandedState),
            Modifier.land(revealShellScriptsField),
            toolsExpandedState.value
        )
        ProxySection(
            ProxyExpandAction(statisticsManager, proxyExpandedState),
            Modifier.land(revealProxyField),
            proxyExpandedState.value
        )

        // Settings come from the composition-local manager; the internal section appears only
        // while its enabled flag is true and follows each new settings value.
        LocalSettingsManager.current.let { settingsManager ->
            val selfSettings = settingsManager.settings.collectAsState().value
            if (selfSettings.internal.enabled) {
                InternalSection()
            }
        }
    }
}

/**
 * Initialized once with the file's top-level values; entries 2 and 0 are used here as the two tab
 * titles.
 */
private val tabTitleStrings: Array<String> = decodeTabTitleStrings()

/**
 * The order of the tab list must match the SettingsTabs ordinals, because the selected index is
 * read from an ordinal and a clicked index is turned back into an enum value by ordinal.
 */
@Composable
public fun SettingsContent(i18n: I18n, revealAccountField: Boolean, loginCanceledState: MutableState<Boolean>, accountManager: AccountManager, updates: UpdateInfo, revealShellScriptsField: Boolean, revealProxyField: Boolean, statisticsManager: StatisticsManager, toolsExpandedState: MutableState<Boolean>, proxyExpandedState: MutableState<Boolean>, selectedTabState: MutableState<SettingsTabs>) {
    // On click, first finds the SettingsTabs value whose ordinal equals the index and throws if
    // none matches; the event is tagged settings only for SettingsTabs.Settings and about for any
    // other tab. The second tab replaces the horizontal padding with the app's padding but keeps
    // the default top and bottom padding.
    TabSwitch(
        tabItems = listOf(
            TabSwitchItemTitleImpl(i18n.tr(tabTitleStrings[2])) {
                accountTabContent(
                    revealAccountField,
                    loginCanceledState,
                    accountManager,
                    updates,
                    revealShellScriptsField,
                    revealProxyField,
                    statisticsManager,
                    toolsExpandedState,
                    proxyExpandedState
                )
            },
            TabSwitchItemTitleImpl(
                i18n.tr(tabTitleStrings[0]),
                contentPadding = PaddingValues(APP_HORIZONTAL_PADDING, defaultTabSwitchContentPadding.calculateTopPadding(), APP_HORIZONTAL_PADDING, defaultTabSwitchContentPadding.calculateBottomPadding())
            ) { aboutTabContent(updates, i18n, statisticsManager) }
        ), selectedTabIndex = selectedTabState.value.ordinal, onTabClick = { index: Int, eventGenerator: EventGenerator ->
            selectedTabState.value = SettingsTabs.values().first { selectedTab ->
                selectedTab.ordinal == index
            }
            val tab = if (selectedTabState.value == SettingsTabs.Settings) Tab.settings else Tab.about
            val data = EventAction.open + eventGenerator + tab
            statisticsManager.event(Counters.UI.SelfSettings, data)
        }
    )
}

// The string table is stored encoded in two segments, each a run of length-prefixed chunks with its own key.
private fun decodeTabTitleStrings(): Array<String> {
    // Four slots are filled in order by count across both segments; a fifth chunk would go past
    // the end of the array and throw.
    val strings = Array<String?>(4) { "" }
    var count = 0
    // Each triple holds an encoded segment, the length of its first chunk and the key for that
    // segment.
    for ((encoded, firstLength, key) in listOf(Triple("", 5, 32), Triple("", 8, 3))) {
        var length = firstLength
        var index = 0
        // After each chunk, the next character's code gives the length of the following chunk and
        // is then skipped. For example, with a first length of 5, chunk one covers positions 0 to
        // 4, position 5 holds the length L, and chunk two covers positions 6 to 5+L.
        while (true) {
            // drop and take stop at the end of the string, so a short final chunk gives fewer
            // characters instead of failing.
            strings[count++] = decodeTabTitle(key, encoded.drop(index).take(length))
            index += length
            // The end is checked before the next length is read, so the loop never reads past the
            // last character.
            if (index >= encoded.length) break
            length = encoded[index].code
            index++
        }
    }
    // Every slot starts non-null and is only assigned decoded strings, so each element is a String
    // when the cast is made.
    @Suppress("UNCHECKED_CAST")
    return strings as Array<String>
}

/**
 * Reverses the encoding of one chunk. A one-character chunk is first flipped with a fixed value,
 * then every character is XORed with key XOR an entry chosen by its index modulo seven.
 */
private fun decodeTabTitle(key: Int, encoded: String): String {
    val chars = encoded.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x68).toChar()
    }
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 50
            1 -> 8
            2 -> 112
            3 -> 93
            4 -> 60
            5 -> 44
            else -> 104
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // intern returns the pooled instance, so identical titles share one String object.
    return String(chars).intern()
}
