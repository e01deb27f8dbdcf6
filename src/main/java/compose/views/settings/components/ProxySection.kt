/*
 * Renders a collapsible proxy section: a header that calls onExpand, then the proxy field content
 * and the host-and-port content, each shown only while expanded. Both contents receive the same
 * collected settings state and the same settings manager.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.demo.localSettingsManager
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun ProxySection(onExpand: () -> Unit, modifier: Modifier, expanded: Boolean) {
    val i18n = localI18n.current
    val settingsManager = localSettingsManager.current
    // Collected once here and shared by both contents, so they read the same settings value.
    val settingsState = settingsManager.settings.collectAsState()
    Column(modifier) {
        SectionHeader(onExpand, expanded, Modifier)
        Column(Modifier.padding(horizontal = APP_HORIZONTAL_PADDING)) {
            // Each AnimatedVisibility animates on its own; passing this runs the returned content
            // inside its AnimatedVisibilityScope.
            AnimatedVisibility(expanded) { ProxySectionFieldContent(i18n, settingsState, settingsManager)(this) }
            AnimatedVisibility(expanded) { ProxySectionHostPortContent(i18n, settingsState, settingsManager)(this) }
        }
    }
}
