/*
 * Renders leftover directories grouped by application, each group with a bold name, total size, an
 * optional last-modified time and a small button, followed by one row per directory, plus
 * confirmation dialogs for deleting one group or all of them. The parent owns the three
 * MutableState flags, and the dialog and button actions receive them and write to them. The next
 * recomposition reads these flags to choose between the empty message and the dialogs plus list. A
 * group appears only when applications, groupedDirectoryInfos and combinedInfos all share its key,
 * and all text comes from the STRINGS table built once in the companion object.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.humanFileSize
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.i18n.tra
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.components.Dialog
import compose.components.decorations.SecondaryText
import compose.jewel.TooltipArea

import java.time.Instant

import jewel.Button
import jewel.unit

import kotlinx.coroutines.CoroutineScope

import org.xnap.commons.i18n.I18n

import unnamed.humanizedRelativeTime

/**
 * Keeps no state of its own: every field is a read-only reference handed in by the parent, so what
 * it shows changes only through those states and collections.
 */
internal class LeftoverIDEDirectoriesContent(
  private val i18n: I18n,
  // State variables from parent
  private val confirmDeleteAllState: MutableState<Boolean>,
  private val noDirectoriesVisibleState: MutableState<Boolean>,
  private val confirmDeleteState: MutableState<Application?>,
  // Data from parent
  private val groupedDirectoryInfos: Map<Application, List<LeftoverIDEDirectoryInfo>>,
  // Manager references
  private val statisticsManager: StatisticsManager,
  private val diskUsageManager: ApplicationDiskUsage,
  private val leftoverIDEDirectoryInfos: List<LeftoverIDEDirectoryInfo>,
  private val applications: List<Application>,
  private val combinedInfos: Map<Application, DirectoryInfo>,
  private val osIntegrationManager: OSIntegrationManager,
  private val localScope: CoroutineScope,
) {

    /**
     * Declared as an operator so an instance is called like a composable function; when
     * noDirectoriesVisibleState is true only the empty message is drawn, with no dialogs and no
     * list.
     */
    @Composable
    operator fun invoke() = when {
        noDirectoriesVisibleState.value -> NoDirectoriesMessage()

        else -> {
            // The single-application dialog appears only when confirmDeleteState holds an
            // application whose group exists and is non-empty; otherwise no dialog is drawn even
            // though the state stays set. The title's form is picked between STRINGS[21] and
            // STRINGS[27] by infos.size, then filled with the application's full name.
            confirmDeleteState.value?.let { application ->
                groupedDirectoryInfos[application]
                  ?.takeIf { it.isNotEmpty() }
                  ?.let { infos ->
                      Dialog(
                        title = tra(
                          i18n,
                          i18n.trn(
                            STRINGS[21],
                            STRINGS[27],
                            infos.size.toLong()
                          ),
                          STRINGS[26] to application.fullName
                        ),
                        body = i18n.tr(STRINGS[22]),
                        onConfirm = ConfirmDeleteAction(
                          statisticsManager,
                          application,
                          infos,
                          diskUsageManager,
                          confirmDeleteState
                        ),
                        confirmText = i18n.tr(STRINGS[31]),
                        cancelText = i18n.tr(STRINGS[18]),
                        onCancel = DismissDeleteAction(application, confirmDeleteState)
                      )
                  }
            }

            // The MutableState itself is handed to both actions so they can act on the same flag
            // that opened the dialog; remember(it) keeps one dismiss action per state object
            // across recompositions, while the confirm action is rebuilt each time.
            confirmDeleteAllState.let {
                if (it.value) {
                    Dialog(
                      title = i18n.tr(STRINGS[32]),
                      body = i18n.tr(STRINGS[19]),
                      onConfirm = DeleteAllAction(
                        statisticsManager,
                        leftoverIDEDirectoryInfos,
                        diskUsageManager,
                        it
                      ),
                      confirmText = i18n.tr(STRINGS[2]),
                      cancelText = i18n.tr(STRINGS[8]),
                      onCancel = remember(it) { DismissDeleteAllAction(it) }
                    )
                }
            }

            Column(
              modifier = Modifier.fillMaxWidth(),
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.Start
            ) {
                // index counts every application, not only the shown ones, so a spacer depends on
                // position in applications: with [A, B] and A skipped, B at index 1 still gets a
                // top spacer.
                applications.forEachIndexed { index, application ->
                    val directoriesForApp =
                      groupedDirectoryInfos[application]?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
                    // Skips the application when its combined info is missing, even if it has
                    // directories, since the header needs size and time from it.
                    val combinedInfo = combinedInfos[application] ?: return@forEachIndexed

                    if (index > 0) Spacer(Modifier.height(2.unit))

                    Row(Modifier.fillMaxWidth()) {
                        // weight(1f) gives the name and size column all width left after the
                        // button, and alignByBaseline on both inner rows lines the button text up
                        // with the first text line.
                        Row(modifier = Modifier.weight(1f).alignByBaseline()) {
                            Column(verticalArrangement = Arrangement.Top) {
                                Text(
                                  text = application.fullName,
                                  style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                                )
                                Spacer(Modifier.height(0.75.unit))
                                Row(
                                  verticalAlignment = Alignment.Top
                                ) {
                                    SecondaryText(
                                      text = humanFileSize(combinedInfo.size, 1),
                                      style = MaterialTheme.typography.body2
                                    )

                                    // Instant.EPOCH marks an unknown time, so the relative-time
                                    // text and its spacer are left out rather than showing a time
                                    // at the epoch.
                                    if (combinedInfo.lastModified != Instant.EPOCH) {
                                        Spacer(Modifier.width(1.unit))
                                        SecondaryText(
                                          tra(
                                            i18n,
                                            STRINGS[15],
                                            STRINGS[29] to humanizedRelativeTime(
                                              combinedInfo.lastModified.toEpochMilli()
                                            )
                                          ),
                                          style = MaterialTheme.typography.body2
                                        )
                                    }
                                }
                            }
                        }

                        Row(
                          modifier = Modifier.padding(start = 0.5.unit)
                            .alignByBaseline()
                        ) {
                            // The dialog near the top of invoke is drawn whenever
                            // confirmDeleteState holds an application with a non-empty group.
                            Button(
                              text = i18n.tr(STRINGS[14]),
                              onClick = OpenDeleteConfirmAction(application, confirmDeleteState),
                              small = true,
                            )
                        }
                    }

                    directoriesForApp.forEach { directoryInfo ->
                        Spacer(Modifier.height(0.75.unit))

                        Row(Modifier.fillMaxWidth()) {
                            // The tooltip text is the same for every row, filled with the platform
                            // file manager's name from osIntegrationManager.
                            val message = tra(
                              i18n,
                              STRINGS[20],
                              STRINGS[9] to osIntegrationManager.fileManagerName
                            )
                            TooltipArea(tooltip = message) {
                                // Per-directory rows pass no combined info, and a new
                                // ShowInFileManagerAction is built for each row on each
                                // recomposition.
                                DirectoryInfoRowContent(
                                  info = directoryInfo,
                                  combinedInfo = null,
                                  onShowInFileManager = ShowInFileManagerAction(
                                    statisticsManager,
                                    localScope,
                                    osIntegrationManager
                                  )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * STRINGS is filled once when the companion is first used; the view reads indices up to 32,
     * matching the 33-slot table.
     */
    private companion object {
        // Text resources of this view, decoded once when the class is loaded
        private val STRINGS: Array<String> = loadStrings()

        @Suppress("UNCHECKED_CAST")
        private fun loadStrings(): Array<String> {
            // Slots start non-null so the final cast holds, and count gives the next slot to fill;
            // decoding more than 33 chunks would throw an index error.
            val table = Array<String?>(33) { "" }
            var count = 0
            var data = ""
            // Each chunk after the first is preceded by one character giving its length; the first
            // block's first length is preset here instead of being read.
            var key = 69
            var length = '\u001c'.code
            var offset = -1
            // offset++ steps past the length character just read (or from -1 to 0 at the start),
            // so each take begins at the chunk's first character.
            while (true) {
                offset++
                table[count++] = decode(key, mask(data.drop(offset).take(length)))
                offset += length
                if (offset < data.length) {
                    length = data[offset].code
                    continue
                }
                // The second block is decoded with another key
                if (key == 46) break
                data = ""
                key = 46
                length = 16
                offset = -1
            }
            // Unchecked at runtime; it holds because every slot was filled with a non-null value.
            return table as Array<String>
        }

        private fun mask(text: String): CharArray {
            val chars = text.toCharArray()
            // Only single-character chunks are XORed with 0x56 before decoding; longer chunks go
            // through unchanged.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x56).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The salt repeats every seven positions, so index 7 uses 104 again; with key 69,
                // index 0 is XORed with 69 xor 104 = 45.
                val salt = when (index % 7) {
                    0 -> 104
                    1 -> 114
                    2 -> 15
                    3 -> 6
                    4 -> 49
                    5 -> 64
                    else -> 86
                }
                chars[index] = (chars[index].code xor (key xor salt)).toChar()
            }
            // intern returns the pooled instance, so equal decoded strings share one object.
            return String(chars).intern()
        }
    }
}
