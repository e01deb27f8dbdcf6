/*
 * Renders the projects list header through ItemTitle, marked searchable, with the tool name as
 * category and a translated caption.
 */
package compose.components

import androidx.compose.runtime.Composable
import compose.components.layout.ItemTitle
import org.xnap.commons.i18n.I18n

@Composable
internal fun ProjectsListTitleContent(toolName: String, i18n: I18n) {
    ItemTitle(
        category = toolName,
        searchable = true,
        headerCaption = i18n.tr(translationKey),
        spaceIconContent = titleSpaceIconContent
    )
}

private val translationKey = ""
