/*
 * Renders the settings page for one installed tool channel, found by id in either the auto or the
 * local list of the application manager's state, depending on how the screen was opened. The page
 * shows the label, the path with a copy action and the description. Below them are an xmx input,
 * whose validity flag drives the input's error state, and a toggle that saves the channel's
 * enabled flag in the application manager's coroutine scope. When no entry matches, the title is
 * empty and the body stays blank.
 */
package compose.views

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import components.layout.View
import compose.components.form.BooleanPreference
import compose.views.tools.installed.components.CopyPathContent
import compose.views.tools.installed.components.DescriptionEntryContent
import compose.views.tools.installed.components.LabelEntryContent
import compose.views.tools.installed.components.PathTextContent
import compose.views.tools.installed.components.applyTestTag
import compose.views.tools.installed.components.saveChannelSettings
import compose.views.tools.installed.components.xmxInputHandler
import jewel.Input
import kotlinx.coroutines.launch
import navigation.Screen
import navigation.TitleNameLambda

@Composable
internal fun InstalledToolSettings(screen: Screen.InstalledToolSettings) {
    val applicationManager = LocalApplicationManager.current
    val i18n = LocalI18n.current
    val state = applicationManager.state.collectAsState().value
    // installedViaLink selects the auto list; otherwise the local list is searched. The title
    // lambda receives the same list, so title and body always describe the same entry.
    val tools = if (screen.installedViaLink) state.auto else state.local
    val tool = tools.firstOrNull { it.id == screen.idAndChannel }
    View(title = { Text(if (tool == null) "" else TitleNameLambda(tools, screen)()) }) {
        // Returning early leaves the view empty when no entry matches the id, for example when the
        // list no longer holds it.
        if (tool == null) return@View
        LabelEntryContent(i18n)()
        Row {
            with(PathTextContent(tool)) { invoke() }
            CopyPathContent(tool, i18n)()
        }
        with(DescriptionEntryContent(i18n, LocalOsIntegration.current, tool)) { invoke() }
        // Keyed on tool.id, so the typed text survives recomposition but resets to the model's xmx
        // value when a different tool is shown.
        val xmx = remember(tool.id) { mutableStateOf(tool.settingsModel.model.xmx) }
        val isValidXmx = remember(tool.id) { mutableStateOf(true) }
        val onXmxChange = xmxInputHandler(tool.settingsModel.model, applicationManager, isValidXmx, tool)
        // The local text is set first, so the field echoes every keystroke, even invalid ones. The
        // same text then goes to the handler, which holds isValidXmx and so controls isError.
        Input(
            xmx.value,
            { xmx.value = it; onXmxChange(it) },
            Modifier.semantics(properties = applyTestTag),
            isError = !isValidXmx.value,
        )
        // A tool without settings counts as enabled. Toggling launches saveChannelSettings in the
        // application manager's scope, so the write runs outside composition.
        BooleanPreference(tool.toolAndItem.displayName, tool.settings?.enabled ?: true, { enabled ->
            applicationManager.launch { saveChannelSettings(applicationManager, tool, enabled) }
        })
    }
}
