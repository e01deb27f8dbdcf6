/*
 * Rolls back this entry's tool through ApplicationManager.rollbackApplication, naming it by the
 * feed item's application type and the entry's channel id; the entry itself is not changed here.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import kotlinx.coroutines.CoroutineScope

internal class InstalledToolMenu4_4(
    private val applicationManager: ApplicationManager,
    private val entry: ApplicationManagerModelLocalEntryModel
) {
    suspend fun invoke(scope: CoroutineScope) {
        val applicationType = entry.feedItem.applicationType
        val channelId = entry.channelId
        applicationManager.rollbackApplication(applicationType, channelId)
    }
}
