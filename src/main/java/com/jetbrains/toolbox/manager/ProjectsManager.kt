/*
 * Turns the application manager's state into a flat list of project entries, one per custom item
 * of every local tool. Opening a project activates its tool with the project path.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProjectsManager<T : ApplicationManagerModelProjectEntry>(private val applicationManager: ApplicationManager) {
    @Suppress("UNCHECKED_CAST")
    val projects: Flow<List<T>> = applicationManager.state.map { state ->
        state.local.flatMap { tool ->
            tool.customItems.values.map { item ->
                val project = ApplicationManagerModelProjectEntry.Project(
                    item.name,
                    item.feedItem,
                    item.feedItem.replaceFirst(System.getProperty("user.home"), "~"),
                )
                ApplicationManagerModelProjectEntry(project, tool.id, tool.toolAndItem.displayName) as T
            }
        }
    }

    /**
     * Uses the application and channel ids stored on the entry, so the project opens in the tool
     * that listed it.
     */
    suspend fun openProject(project: T): Process =
        applicationManager.activateApplication(project.tool.applicationId, project.tool.channelId, project.project.path)
}
