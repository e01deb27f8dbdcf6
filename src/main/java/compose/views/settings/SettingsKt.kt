/*
 * Builds the settings screen: a header with a translated about link and a build-year line, above a
 * body that shows settings content and reports which tab is active. Header texts come from an
 * array filled once at load time by splitting encoded blocks into chunks and XOR-decoding each
 * one. The screen keeps its own tab state and expand states, and can leave itself when an account
 * auth event arrives.
 */
package compose.views.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.accounts.jba
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import components.layout.View
import components.layout.ViewDelimiter
import components.layout.ViewDelimiterDefaultPadding
import compose.components.Link
import compose.components.decorations.SecondaryText
import compose.navigation.navigateToAbout
import jewel.unit
import navigation.LocalNavigator
import unnamed.APP_HORIZONTAL_PADDING

// Texts of the about line, stored encoded and decoded when the file is loaded
private val aboutStrings: Array<String?> = decodeAboutStrings()

/**
 * Main Settings composable.
 *
 * @param updates Update information.
 * @param selectedTab The tab to open by default.
 * @param scrollToField The field to be scrolled in to view by default.
 */
@Composable
fun Settings(
    updates: UpdateInfo,
    selectedTab: SettingsTabs? = SettingsTabs.Settings,
    scrollToField: SettingsFields? = null,
    navigateBackOnLogin: Boolean = false
) {
    val statisticsManager = LocalStatisticsManager.current
    val accountManager = LocalAccountManager.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current

    // Unkeyed remember, so a later change to selectedTab does not reset the tab the user picked.
    var currentTab by remember { mutableStateOf(selectedTab) }

    val accountField = scrollToField == SettingsFields.Account

    val shellScriptsField = scrollToField == SettingsFields.ShellScripts
    // The targeted menu starts expanded; otherwise the collapsed or expanded choice is kept across
    // recreation.
    val shellScriptsMenu = rememberExpandable(shellScriptsField)

    val proxySettingsField = scrollToField == SettingsFields.Proxy
    val proxySettingsMenu = rememberExpandable(proxySettingsField)

    val loginCanceledState = remember { mutableStateOf(false) }

    // Only this path sets loginCanceledState, so it stays false unless navigateBackOnLogin is
    // true.
    if (navigateBackOnLogin) {
        // Keyed on accountManager, so collection restarts only if the manager instance changes;
        // each auth event marks login as canceled and pops the screen.
        LaunchedEffect(accountManager) {
            accountManager.jba.authEvent.collect {
                loginCanceledState.value = true
                navigator.popBack()
            }
        }
    }

    // The delimiter appears only while the About tab is active, which SettingsBody reports through
    // the trailing lambda.
    View(
        delimiterPadding = PaddingValues(0.unit),
        showDelimiter = currentTab == SettingsTabs.About,
        title = {
            Column {
                Row {
                    SecondaryText(i18n.tr(aboutStrings[2]) + " ")
                    // Records the statistics event before navigating so the click is counted even
                    // though the screen changes.
                    Link(
                        i18n.tr(aboutStrings[11]),
                        onClick = {
                            statisticsManager.trackAboutLink()
                            navigator.navigateToAbout()
                        },
                        style = MaterialTheme.typography.body2,
                    )
                }
                Row(Modifier.padding(top = 0.5.unit)) {
                    // This row goes to SecondaryText directly, without i18n.tr, joining the year
                    // between two decoded pieces.
                    SecondaryText(aboutStrings[3] + Build.buildYear + aboutStrings[6])
                }
            }
        },
        scrollable = false,
    ) {

        SettingsBody(
            i18n,
            accountField,
            loginCanceledState,
            accountManager,
            updates,
            shellScriptsField,
            proxySettingsField,
            statisticsManager,
            shellScriptsMenu,
            proxySettingsMenu,
        ) {
            currentTab = it
        }
    }
}

@Composable
private fun rememberExpandable(expanded: Boolean): MutableState<Boolean> {
    // The two branches call different remember functions, so only the non-targeted case is
    // restored from saved instance state.
    return if (expanded) {
        remember { mutableStateOf(true) }
    } else {
        rememberSaveable { mutableStateOf(false) }
    }
}

@Composable
internal fun AccountDelimiter() {
    // Uses the app's horizontal padding on the sides but keeps the default delimiter's top and
    // bottom spacing.
    ViewDelimiter(
        PaddingValues(
            start = APP_HORIZONTAL_PADDING,
            top = ViewDelimiterDefaultPadding.calculateTopPadding(),
            end = APP_HORIZONTAL_PADDING,
            bottom = ViewDelimiterDefaultPadding.calculateBottomPadding(),
        ),
    )
}

// Splits each encoded block into length-prefixed chunks and decodes them in order
private fun decodeAboutStrings(): Array<String?> {
    // Every entry starts as a blank string, so any index the blocks do not fill reads as blank
    // rather than null.
    val strings = Array<String?>(15) { "" }
    var count = 0
    // Each triple holds the encoded text, the length of its first chunk and the key for all of its
    // chunks.
    val blocks = listOf(Triple("", 0x1f, 14), Triple("", 0x1c, 54))
    for ((encoded, firstLength, key) in blocks) {
        var length = firstLength
        var start = 0
        while (true) {
            strings[count++] = decodeChunk(key, encoded.drop(start).take(length))
            start += length
            if (start >= encoded.length) break
            // After the first chunk, a chunk's length is the code of the character just before it.
            // With a first length of 3, chunk one is characters 0 to 2, character 3 gives the next
            // length, and that chunk starts at index 4.
            length = encoded[start].code
            start++
        }
    }
    return strings
}

private fun decodeChunk(key: Int, encoded: String): String {
    val chars = encoded.toCharArray()
    // A one-character chunk is XORed once more before the loop.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x4b).toChar()
    }
    for (index in chars.indices) {
        // The mask cycles with period 7, so index 9 uses the mask for 9 % 7 = 2.
        val mask = when (index % 7) {
            0 -> 43
            1 -> 24
            2 -> 126
            3 -> 119
            4 -> 122
            5 -> 22
            else -> 75
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // intern returns the pooled instance, so equal decoded texts share one object.
    return String(chars).intern()
}
