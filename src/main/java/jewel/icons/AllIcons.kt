/*
 * Gathers the icon vectors into one list, exposed as an extension on the Icon object.
 */
package jewel.icons

import androidx.compose.ui.graphics.vector.ImageVector
import jewel.icons.icon.Directory
import jewel.icons.icon.Documentation
import jewel.icons.icon.Download
import jewel.icons.icon.Drag
import jewel.icons.icon.Expand
import jewel.icons.icon.ExternalLink
import jewel.icons.icon.contextHelp
import jewel.icons.icon.copy
import jewel.icons.icon.externalLink
import jewel.icons.icon.settings

/**
 * The order is fixed, and externalLink and ExternalLink are separate properties that both appear.
 */
val Icon.AllIcons: List<ImageVector>
    get() = listOf(Directory, Documentation, Download, settings, externalLink, ExternalLink, Expand, Drag, copy, contextHelp)
