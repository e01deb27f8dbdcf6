/*
 * Builds the tools tab: installed tools, local then auto, followed by feed tools not installed
 * locally, one per application type. Each installed row opens its settings on click and has a gear
 * menu whose items depend on the entry: update and skip when an update exists, roll back when a
 * previous build exists, and an uninstall item chosen by how the tool was installed. Uninstall
 * requests flow up through a callback into one shared state that feeds a single
 * UninstallToolDialog.
 */
package compose.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.ActionProgress
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import compose.components.InstalledToolMenu1
import compose.components.InstalledToolMenu4_1
import compose.components.InstalledToolMenu4_2
import compose.components.InstalledToolMenu4_3
import compose.components.InstalledToolMenu4_4
import compose.components.ManuallyInstalledToolUninstallClick
import compose.components.OnlineToolRowContent
import compose.components.OnlineToolUninstallClick
import compose.components.ToolUninstallInfo
import compose.components.ToolVersionsGridMenuInstall
import compose.components.ToolsListNewIndicator
import compose.components.ToolsListTooltipArea
import compose.components.UninstallToolDialog
import compose.views.tools.components.InstallProgress
import jewel.Button
import jewel.icons.Icon
import jewel.icons.icon.settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.LocalNavigator
import navigation.Screen
import unnamed.APP_HORIZONTAL_PADDING
import views.LoaderAnimationAltContent
import views.LoaderAnimationContent

@Composable
internal fun ToolsList() {
    val applicationManager = LocalApplicationManager.current
    val state = applicationManager.state.collectAsState().value
    val i18n = LocalI18n.current
    // Holds the tool awaiting uninstall confirmation. It is null when nothing is pending.
    val uninstallInfo = remember { mutableStateOf<ToolUninstallInfo?>(null) }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // The first loader shows while both the feed and local lists are empty, the second while
        // only the feed is empty, so at most one is visible.
        AnimatedVisibility(state.feed.isEmpty() && state.local.isEmpty()) { LoaderAnimationContent(i18n) }
        AnimatedVisibility(state.feed.isEmpty() && state.local.isNotEmpty()) { LoaderAnimationAltContent(i18n) }
        (state.local + state.auto).forEach { entry ->
            InstalledToolRow(entry, entry in state.auto, state.progress[entry.feedItem.applicationType]) {
                uninstallInfo.value = it
            }
        }
        // Drops feed items whose type is installed locally, then keeps one item per type.
        // associateBy keeps the last item per key, so feed X1, Y, X2 shows X2 then Y.
        state.feed.filter { item -> state.local.none { it.feedItem.applicationType == item.applicationType } }
            .associateBy { it.applicationType }.values
            .forEach { AvailableToolRow(it, state.progress[it.applicationType]) }
    }
    // Both callbacks clear the pending tool, so after confirming or cancelling, the dialog
    // receives null.
    UninstallToolDialog(uninstallInfo.value, { uninstallInfo.value = null }, { uninstallInfo.value = null })
}

/**
 * Row for one installed tool. Clicking opens its settings, and onUninstalling hands a
 * ToolUninstallInfo up to the dialog state in ToolsList.
 */
@Composable
private fun InstalledToolRow(
    entry: ApplicationManagerModelLocalEntryModel,
    manual: Boolean,
    progress: ActionProgress?,
    onUninstalling: (ToolUninstallInfo) -> Unit,
) {
    val applicationManager = LocalApplicationManager.current
    val i18n = LocalI18n.current
    val navigator = LocalNavigator.current
    val statisticsManager = LocalStatisticsManager.current
    val osIntegration = LocalOsIntegration.current
    // The feed item's type decides the uninstall branch below.
    val online = entry.feedItem.type == "online"
    // Runs a suspending menu action in the application manager's scope, passing the launched
    // coroutine's scope to it.
    val run = { action: suspend (CoroutineScope) -> Unit -> applicationManager.launch { action(this) } }
    ToolRow(entry.toolAndItem.displayName, progress, {
        navigator.navigate(Screen.InstalledToolSettings(entry.id, manual))
    }) {
        // A pending update shows the new indicator and also adds the Update and Skip update items.
        if (entry.update != null) ToolsListNewIndicator()
        ToolMenu(entry.feedItem.applicationType) {
            MenuItem({ run(InstalledToolMenu4_1(applicationManager, entry)::invoke) }) { Text(i18n.tr("Open")) }
            if (entry.update != null) {
                MenuItem({ run(InstalledToolMenu4_2(applicationManager, entry)::invoke) }) { Text(i18n.tr("Update")) }
                MenuItem({ run(InstalledToolMenu4_3(applicationManager, entry)::invoke) }) { Text(i18n.tr("Skip update")) }
            }
            if (entry.previousBuild != null) MenuItem({ run(InstalledToolMenu4_4(applicationManager, entry)::invoke) }) {
                Text(i18n.tr("Roll back"))
            }
            when {
                // online is checked first, so an online tool from the auto list still takes the
                // online uninstall path.
                online -> MenuItem({ OnlineToolUninstallClick(statisticsManager, onUninstalling, entry)("") }) {
                    OnlineToolRowContent(i18n).invoke(this, currentComposer, 0)
                }
                manual -> MenuItem({
                    ManuallyInstalledToolUninstallClick(
                        applicationManager, onUninstalling, entry, osIntegration, statisticsManager,
                        Counters.UI.Tools, EventData.Tool(entry.feedItem.applicationType),
                    )("")
                }) { InstalledToolMenu1(i18n).invoke(this) }
                else -> MenuItem({
                    // Any other tool goes straight to the dialog with its name, application type
                    // and channel id, and records no statistics event here.
                    onUninstalling(ToolUninstallInfo(entry.feedItem.name, entry.feedItem.applicationType, entry.channelId))
                }, Modifier.testTag("uninstall")) { InstalledToolMenu1(i18n).invoke(this) }
            }
        }
    }
}

/**
 * Row for a feed tool not installed locally. Clicking opens its version list, and Install installs
 * the item in the application manager's scope.
 */
@Composable
private fun AvailableToolRow(item: RemoteFeedItem, progress: ActionProgress?) {
    val applicationManager = LocalApplicationManager.current
    val navigator = LocalNavigator.current
    ToolRow(item.name, progress, { navigator.navigate(Screen.ToolVersions(item.applicationType, item.name)) }) {
        Button(LocalI18n.current.tr("Install"), {
            applicationManager.launch { ToolVersionsGridMenuInstall(applicationManager, item).install() }
        }, small = true)
    }
}

/**
 * Shared row layout: a tooltip area, then the name with optional install progress under it, then
 * the trailing content. The whole row is the click target.
 */
@Composable
private fun ToolRow(
    name: String,
    progress: ActionProgress?,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = APP_HORIZONTAL_PADDING),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box { ToolsListTooltipArea(this, 0.dp) }
        Column(Modifier.weight(1f)) {
            Text(name)
            progress?.let { InstallProgress(it) }
        }
        trailing()
    }
}

/**
 * Gear-icon MenuButton tagged menu-<tag>. Its items run inside a MenuScope whose close clears the
 * expanded flag.
 */
@Composable
private fun ToolMenu(tag: String, items: @Composable MenuScope.() -> Unit) =
    MenuButton({ androidx.compose.material.Icon(Icon.settings, null) }, Modifier.testTag("menu-$tag")) { expanded ->
        MenuScope { expanded.value = false }.items()
    }

/**
 * Gives menu items access to close. MenuItem always closes the dropdown before running onClick, so
 * actions that navigate or open dialogs start with the menu already gone.
 */
private class MenuScope(val close: () -> Unit) {
    @Composable
    fun MenuItem(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        content: @Composable RowScope.() -> Unit,
    ) {
        DropdownMenuItem({ close(); onClick() }, modifier, content = content)
    }
}
