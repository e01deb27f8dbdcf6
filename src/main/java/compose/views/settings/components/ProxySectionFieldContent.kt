/*
 * Shows the proxy configuration-URL input inside a form Field by passing the Field content's row
 * scope to ProxySectionUrlField, which reads the URL from settingsState and writes edits back
 * through settingsManager.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import compose.components.form.Field
import org.xnap.commons.i18n.I18n

/**
 * Holds the dependencies only so that each composition can build a fresh ProxySectionUrlField with
 * the same state and manager.
 */
internal class ProxySectionFieldContent(
    private val i18n: I18n,
    private val settingsState: State<SelfSettings>,
    private val settingsManager: SettingsManager,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Field {
            ProxySectionUrlField(i18n, settingsState, settingsManager)(this)
        }
    }
}
