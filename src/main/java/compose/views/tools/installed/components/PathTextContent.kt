/*
 * Shows the tool's display path as plain text inside a row. The text gets a minimum height of
 * COPY_BUTTON_SIZE, the size constant imported from the copy-button components.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import components.COPY_BUTTON_SIZE

internal class PathTextContent(
    private val tool: ApplicationManagerModelLocalEntryModel,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = tool.displayPath,
            modifier = Modifier.heightIn(COPY_BUTTON_SIZE),
        )
    }
}
