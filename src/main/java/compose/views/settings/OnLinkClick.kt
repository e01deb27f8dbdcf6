/*
 * Copies the system clipboard's text into the given state; runCatching means a non-text or
 * unavailable clipboard just leaves the state as it was.
 */
package compose.views.settings

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.OSIntegrationManager
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor

internal fun onLinkClick(osIntegrationManager: OSIntegrationManager, testText: MutableState<String>) {
    runCatching { Toolkit.getDefaultToolkit().systemClipboard.getData(DataFlavor.stringFlavor) as String }
        .onSuccess { testText.value = it }
}
