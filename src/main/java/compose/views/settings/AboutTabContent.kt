/*
 * Renders the About tab by building a SettingsPageContent from its three inputs and invoking it in
 * the same composition.
 */
package compose.views.settings

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.manager.StatisticsManager
import org.xnap.commons.i18n.I18n

@Composable
fun aboutTabContent(updates: UpdateInfo, i18n: I18n, statisticsManager: StatisticsManager) {
    SettingsPageContent(updates, i18n, statisticsManager).invoke()
}
