/*
 * Renders a modal confirmation dialog with a title, optional text, an optional safety checkbox and
 * two buttons. Several parameters are aliases for the same slot and are taken in a fixed order,
 * and each button runs every callback given for it. The dialog stays open until the caller stops
 * composing it; the callbacks do not close it.
 */
package compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.demo.LocalI18n

@Composable
fun Dialog(
    title: String,
    content: String? = null,
    message: String? = null,
    body: String? = null,
    primaryButtonLabel: String? = null,
    actionLabel: String? = null,
    confirmText: String? = null,
    secondaryButtonLabel: String? = null,
    cancelText: String? = null,
    actionSafety: String? = null,
    onPrimaryClick: (() -> Unit)? = null,
    onConfirm: ((EventGenerator) -> Unit)? = null,
    onActionClicked: ((EventGenerator?) -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
    onCancel: ((EventGenerator) -> Unit)? = null,
    onCancelClicked: ((EventGenerator?) -> Unit)? = null,
) {
    // The first non-null of content, message and body is shown; if all are null, no text is shown.
    val text = content ?: message ?: body
    // With no safety text the primary button starts enabled; with one it stays disabled until the
    // box is ticked. The state is remembered, so later changes to actionSafety do not reset it.
    var safetyChecked by remember { mutableStateOf(actionSafety == null) }
    // All three confirm callbacks run in this order, each only if set; onPrimaryClick receives no
    // event source.
    val primary: (EventGenerator) -> Unit = {
        onPrimaryClick?.invoke()
        onConfirm?.invoke(it)
        onActionClicked?.invoke(it)
    }
    val secondary: (EventGenerator) -> Unit = {
        onSecondaryClick?.invoke()
        onCancel?.invoke(it)
        onCancelClicked?.invoke(it)
    }
    // A dismiss request, such as Escape or a click outside, runs the cancel callbacks with the
    // hotkey event source.
    androidx.compose.ui.window.Dialog(onDismissRequest = { secondary(EventGenerator.hotkey) }) {
        Surface(Modifier.width(420.dp), RoundedCornerShape(8.dp), elevation = 8.dp) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, style = MaterialTheme.typography.h6)
                if (text != null) {
                    Text(text, style = MaterialTheme.typography.body1)
                }
                if (actionSafety != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(safetyChecked, { safetyChecked = it })
                        Text(actionSafety, color = MaterialTheme.colors.error, style = MaterialTheme.typography.body2)
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                    OutlinedButton({ secondary(EventGenerator.mouse) }) {
                        // The label is secondaryButtonLabel, then cancelText, then the translated
                        // Cancel.
                        Text(secondaryButtonLabel ?: cancelText ?: LocalI18n.current.tr("Cancel"))
                    }
                    // The primary button switches to error colours whenever a safety text is set.
                    // Its label falls back from primaryButtonLabel to actionLabel to confirmText,
                    // and is empty if all are null.
                    Button(
                        { primary(EventGenerator.mouse) },
                        enabled = safetyChecked,
                        colors = if (actionSafety != null) {
                            ButtonDefaults.buttonColors(MaterialTheme.colors.error, MaterialTheme.colors.onError)
                        } else {
                            ButtonDefaults.buttonColors()
                        }
                    ) {
                        Text(primaryButtonLabel ?: actionLabel ?: confirmText.orEmpty())
                    }
                }
            }
        }
    }
}
