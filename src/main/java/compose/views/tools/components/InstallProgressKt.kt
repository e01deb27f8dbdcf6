/*
 * Shows a row with a loader and the install action's current title, plus a cancel link that fades
 * in while the action can still be cancelled. The link's label comes from a translation lookup
 * whose key is read from a string table built lazily on first use. Clicking the link calls cancel
 * on the action.
 */
@file:JvmName("InstallProgressKt")

package compose.views.tools.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.ActionProgress
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.LinkButton
import compose.components.Loader
import compose.components.decorations.FadeInOut
import jewel.unit

@Composable
fun InstallProgress(progress: ActionProgress) {
    val i18n = LocalI18n.current
    // Collecting the state flow makes the row recompose whenever the action's title or cancel
    // flags change.
    val progressState = progress.state.collectAsState()

    Row(
        modifier = Modifier.heightIn(min = 3.unit),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Loader {
            Text(text = progressState.value.title)
            FadeInOut(visible = progressState.value.isCancelable && !progress.state.value.isCanceled) {
                Row(modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    Spacer(Modifier.width(2.5.unit))

                    LinkButton(text = i18n.tr(cancelRowStrings[1]), onClick = { progress.cancel() })
                }
            }
        }
    }
}

// Encoded string table of the cancel row, decoded on first use; entry 1 is the i18n key of the cancel link
private val cancelRowStrings: Array<String?> by lazy {
    // Eight slots are preallocated, and count fills them in order, one per chunk, across both
    // parts.
    val strings = Array<String?>(8) { "" }
    var count = 0
    var data = ""
    var length = data.length
    var chunk = 50
    var key = 52
    var pos = -1
    var secondPart = false
    while (true) {
        // pos starts at -1, so this step lands on the first chunk; on later passes it skips the
        // length char that was just read.
        pos++
        strings[count++] = decodeString(key, data.drop(pos).take(chunk))
        pos += chunk
        if (pos < length) {
            // the next chunk length is stored as a char in front of the chunk
            chunk = data[pos].code
            continue
        }
        if (secondPart) {
            break
        }
        // Once the first part runs out, the loop restarts once on the second part with its own
        // chunk length and key, then stops.
        data = ""
        length = data.length
        chunk = 24
        key = 48
        pos = -1
        secondPart = true
    }
    strings
}

private fun decodeString(key: Int, text: String): String {
    val chars = text.toCharArray()
    // A one-char string gets an extra xor with 0x1f before the common pass.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x1f).toChar()
    }
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 116
            1 -> 81
            2 -> 64
            3 -> 10
            4 -> 17
            5 -> 64
            else -> 31
        }
        // Each char is xored with key xor a mask picked by index mod 7; for key 52 at index 8 the
        // mask is 81, so the char is xored with 101.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // Interning makes equal decoded strings share one instance.
    return String(chars).intern()
}
