/*
 * Creates the text-change callback for a heap size field, which parses the input, records whether
 * it is valid in shared state and, when it is valid, applies it in the background.
 */
package compose.views.tools.installed.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.IntelliJModel
import kotlinx.coroutines.launch

// Returns a callback to handle XMX input changes and apply settings if valid
fun xmxInputHandler(
    intellijSettings: IntelliJModel,
    applicationManager: ApplicationManager,
    isValidXmx: MutableState<Boolean>,
    tool: ApplicationManagerModelLocalEntryModel
): (String) -> Unit {
    return { s ->
        val xmx = s.toLongOrNull()
        // Input that is not a whole number, such as "2g", parses to null and is invalid, and so is
        // any number below normalizeXmx of the default.
        val isValid = xmx != null && xmx >= normalizeXmx(intellijSettings.defaultXmx)
        isValidXmx.value = isValid
        if (isValidXmx.value) {
            // The callback returns straight away, while applyXmxSettings runs in a coroutine
            // launched from applicationManager.
            applicationManager.launch {
                applyXmxSettings(applicationManager, tool, intellijSettings, xmx)
            }
        }
    }
}
