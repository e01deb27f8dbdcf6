/*
 * Draws one leftover IDE directory as a clickable path link, followed by its size when a combined
 * size record is available.
 */
package compose.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.humanFileSize
import compose.components.Link
import compose.components.decorations.SecondaryText
import jewel.unit

@Composable
internal fun DirectoryInfoRowContent(
    info: LeftoverIDEDirectoryInfo,
    combinedInfo: DirectoryInfo?,
    onShowInFileManager: (LeftoverIDEDirectoryInfo) -> Unit,
) {
    Row {
        // The link text is the toString of LeftoverPathMapper for the info, and a click passes the
        // same info back to onShowInFileManager.
        Link(LeftoverPathMapper(info).toString(), onClick = { onShowInFileManager(info) })
        // With a null combinedInfo, only the link is drawn, without the spacer.
        combinedInfo?.let {
            Spacer(Modifier.width(1.unit))
            SecondaryText(humanFileSize(it.size, 1))
        }
    }
}
