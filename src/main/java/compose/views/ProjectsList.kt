/*
 * Shows projects grouped by the application that owns them, each group with a clickable header and
 * entries sorted by name, then by display path. A group's expanded flag starts from the stored
 * display-list setting, defaulting to open, and toggling it saves the new value through
 * updateDisplayLists. Clicking an entry sets its opening flag, which shows a loader, and launches
 * the open in the application manager's scope. ResettableStatesHolder owns those per-entry flags
 * and receives the current list on every composition.
 */
package compose.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalProjectsManager
import com.jetbrains.toolbox.demo.LocalStorageManager
import compose.components.ProjectsListDivider
import compose.components.ProjectsListSortByDisplayPath
import compose.components.ProjectsListSortByName
import compose.components.ProjectsListTitleContent
import compose.components.ProjectsListTooltip
import compose.components.ProjectsListTrailing
import compose.components.ResettableStatesHolder
import compose.components.SpaceProjectDisplayPath
import compose.components.Loader
import compose.components.updateDisplayLists
import kotlinx.coroutines.launch
import unnamed.APP_HORIZONTAL_PADDING

@Composable
internal fun ProjectsList() {
    val projectsManager = LocalProjectsManager.current
    val applicationManager = LocalApplicationManager.current
    val storageManager = LocalStorageManager.current
    val storageState = storageManager.storage.collectAsState()
    val i18n = LocalI18n.current
    val scope = rememberCoroutineScope()
    // Until the flow emits, the list is empty and no groups render.
    val projects = projectsManager.projects.collectAsState(emptyList()).value
    val states = remember { ResettableStatesHolder(scope, 3000) }
    // Called on every composition, so the holder always sees the current project list. It is the
    // same holder that getOrPut reads from below.
    states.rememberResettableListState(projects)
    Column(Modifier.verticalScroll(rememberScrollState())) {
        projects.groupBy { it.tool.applicationId }.forEach { (applicationId, entries) ->
            val expanded = remember(applicationId) {
                mutableStateOf(storageState.value.displayProjectLists[applicationId] ?: true)
            }
            Row(Modifier.fillMaxWidth().clickable {
                // The flag flips at once for the UI, and the new value is then persisted
                // asynchronously.
                expanded.value = !expanded.value
                applicationManager.launch { updateDisplayLists(applicationId, storageManager, expanded) }
            }.padding(horizontal = APP_HORIZONTAL_PADDING), verticalAlignment = Alignment.CenterVertically) {
                // groupBy never yields an empty group, so first() cannot throw.
                Row(Modifier.weight(1f)) { ProjectsListTitleContent(entries.first().toolName, i18n) }
                ProjectsListTooltip(entries.first().toolName)
                ProjectsListTrailing(this)
            }
            if (expanded.value) {
                entries.sortedWith(compareBy(ProjectsListSortByName, ProjectsListSortByDisplayPath)).forEach { entry ->
                    val opening = states.getOrPut(entry, scope)
                    Row(Modifier.fillMaxWidth().clickable {
                        opening.value = true
                        applicationManager.launch { projectsManager.openProject(entry) }
                    }.padding(horizontal = APP_HORIZONTAL_PADDING), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(entry.project.name)
                            // Keyed on entry.key, so the displayed path stays the first value seen
                            // for that key.
                            SpaceProjectDisplayPath(remember(entry.key) { mutableStateOf(entry.project.displayPath) })
                        }
                        if (opening.value) Loader()
                    }
                }
            }
            ProjectsListDivider(false)
        }
    }
}
