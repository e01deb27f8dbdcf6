/*
 * Sort-key selector that maps a project list entry to its project's display path.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry

object ProjectsListSortByDisplayPath : (ApplicationManagerModelProjectEntry) -> Comparable<*>? {
    override fun invoke(entry: ApplicationManagerModelProjectEntry): Comparable<*>? {
        return entry.project.displayPath
    }
}
