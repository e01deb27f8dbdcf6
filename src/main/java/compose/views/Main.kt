/*
 * Builds the main window: a top bar with the account avatar menu, an optional update button and
 * the main menu, above a tab switch among tools, projects and services. Accounts, update status
 * and the active account id come from state flows, so the bar recomposes when any of them changes.
 * All menu items route through one MainMenu1 handler. The tab switch both reads and writes the
 * navigator's current main tab.
 */
package compose.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.accounts.jba
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.LocalUpdateManager
import compose.components.Avatar
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import jewel.unit
import navigation.LocalNavigator
import navigation.Screen
import navigation.getTitle
import unnamed.APP_HORIZONTAL_PADDING
import views.MainMenu1
import views.MainMenu2
import views.MainMenuAccountDropdownItem1
import views.MainMenuAccountDropdownItem2
import views.UpdateHotkeyButton

@Composable
internal fun Main() {
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    val jba = LocalAccountManager.current.jba
    val updates = LocalUpdateManager.current.status.collectAsState().value
    val active = LocalSettingsManager.current.settings.collectAsState().value.jba.active
    // Picks the account whose id equals the active id from settings. If none matches or the list
    // is empty, the avatar menu is not shown.
    val account = jba.accounts.collectAsState().value.firstOrNull { it.id == active }
    val applicationManager = LocalApplicationManager.current
    val onMenuItem = MainMenu1(
        applicationManager,
        jba,
        navigator,
        applicationManager,
        LocalStatisticsManager.current,
        LocalApplicationWindow.current,
        LocalOsIntegration.current,
    )
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = APP_HORIZONTAL_PADDING, vertical = 1.unit),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (account != null) {
                // A missing name or email is rendered as an empty string rather than failing.
                MenuButton({ Avatar(account.fullName.orEmpty(), account.email.orEmpty()) }) { expanded ->
                    DropdownMenuItem({ expanded.value = false }) {
                        MainMenuAccountDropdownItem2(account).invoke(this, currentComposer, 0)
                    }
                    // Each item clears the expanded flag before calling the shared handler, so the
                    // dropdown closes before any navigation it triggers.
                    DropdownMenuItem({ expanded.value = false; onMenuItem("") }) {
                        MainMenuAccountDropdownItem1(i18n).invoke(this, currentComposer, 0)
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            // The update button appears only when a version is known and differs from this build.
            // For example, a version of "" or one equal to Build.version hides it.
            if (updates.version.isNotEmpty() && updates.version != Build.version) {
                UpdateHotkeyButton(i18n, { navigator.navigate(Screen.WhatsNewInApp(updates)) }, updates)()
                Spacer(Modifier.width(1.unit))
            }
            // The main dropdown repeats MAIN_MENU_ITEMS entries, and each entry closes the menu
            // and calls the shared handler.
            MenuButton({ MainMenu2(i18n).invoke(currentComposer, 0) }) { expanded ->
                repeat(MAIN_MENU_ITEMS) {
                    DropdownMenuItem({ expanded.value = false; onMenuItem("") }) { Text("") }
                }
            }
        }
        // Tabs are built from Tab.entries in declaration order, so the selected ordinal and
        // Tab.entries[index] refer to the same tab, and reordering the enum keeps the two aligned.
        TabSwitch(
            Tab.entries.map { tab ->
                TabSwitchItemTitleImpl(tab.getTitle()) {
                    when (tab) {
                        Tab.Tools -> ToolsList()
                        Tab.Projects -> ProjectsList()
                        Tab.Services -> ServicesList()
                    }
                }
            },
            navigator.mainPageTab.ordinal,
            { index, _ -> navigator.changeTab(Tab.entries[index]) },
        )
    }
}

/**
 * Number of entries repeated in the main dropdown.
 */
private const val MAIN_MENU_ITEMS = 6

/**
 * Wraps button so that a click opens a dropdown. The expanded flag lives here and is passed to
 * items so they can close the menu; dismissing outside the menu also clears it.
 */
@Composable
internal fun MenuButton(
    button: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    items: @Composable (MutableState<Boolean>) -> Unit,
) {
    // Remembered per call site, so each MenuButton keeps its own open state across recompositions.
    val expanded = remember { mutableStateOf(false) }
    Box {
        Box(modifier.clickable { expanded.value = true }) { button() }
        DropdownMenu(expanded.value, { expanded.value = false }) { items(expanded) }
    }
}
