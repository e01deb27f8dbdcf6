/*
 * Builds a confirmation screen that shows a feed item's icon, its name and version in a translated
 * label, and its download size, with one button that installs the item and one that goes back. The
 * translation keys come from a string table that decodeStrings fills once, when the file's
 * top-level values are set up. It splits data into length-prefixed chunks and passes each chunk
 * through toChars and then unscramble.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.localFeedjetManager
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.humanFileSize
import com.jetbrains.toolbox.i18n.tra

import components.layout.defaultViewContentPaddings

import compose.components.decorations.SecondaryText
import compose.jewel.NavigateBackHotkeyEffect

import jewel.Button
import jewel.ImageFromDataUrl
import jewel.Label
import jewel.flowGuard
import jewel.unit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import navigation.Screen
import navigation.localNavigator

import org.xnap.commons.i18n.I18n

private val strings: Array<String> = decodeStrings()

// Rebuilds the string table from its scrambled form.
@Suppress("UNCHECKED_CAST")
private fun decodeStrings(): Array<String> {
    // The table has room for 14 entries, and count is the index of the next slot to fill.
    val decoded = Array<String?>(14) { "" }
    var count = 0
    var data = ""
    var length = "".length
    // Only the first chunk's length comes from a constant; each later length is read from the
    // character that sits just before that chunk in data.
    var chunkLength = '\u001c'.code
    var offset = 0
    var key = 25
    var lastBlock = false
    var chunk = data.drop(offset).take(chunkLength)
    while (true) {
        decoded[count++] = unscramble(key, toChars(chunk))
        offset += chunkLength
        // After a chunk, offset points at the next length character; the increment below then
        // skips past it to the chunk's first character.
        if (offset < length) {
            chunkLength = data[offset].code
        } else if (lastBlock) {
            return decoded as Array<String>
        } else {
            data = ""
            length = "".length
            chunkLength = '\u0006'.code
            // Setting this to -1 lets the shared increment start the second block at index 0.
            offset = -1
            key = 94
            lastBlock = true
        }
        offset++
        chunk = data.drop(offset).take(chunkLength)
    }
}

private fun toChars(text: String): CharArray {
    val chars = text.toCharArray()
    // Only one-character chunks get this extra XOR; longer ones go to unscramble unchanged.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x67).toChar()
    }
    return chars
}

private fun unscramble(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask repeats every seven positions and is XORed with the key, so with key 25, index
        // 0 uses 25 xor 46 = 55.
        val mask = when (index % 7) {
            0 -> 46
            1 -> 79
            2 -> 53
            3 -> 114
            4 -> 44
            5 -> 38
            else -> 103
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

@Composable
fun ProposeInstall(item: RemoteFeedItem) {
    val guardFlags = `ComposableSingletons$KitchenSinkKt`.getFlowFlags()
    val navigator = localNavigator.current
    val feedjetManager = localFeedjetManager.current
    val i18n: I18n = localI18n.current
    NavigateBackHotkeyEffect()
    Column(
        modifier = Modifier.fillMaxSize().padding(defaultViewContentPaddings),
        verticalArrangement =
        Arrangement.spacedBy(
            space = 1.unit,
            alignment = Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ImageFromDataUrl(
            dataUrl = item.iconUrl,
            "",
            modifier = Modifier.size(16.unit)
        )
        Label(
            tra(
                i18n,
                strings[9],
                strings[1] to item.name,
                strings[10] to item.version
            )
        )
        SecondaryText(text = humanFileSize(item.downloadSize))
        Button(
            i18n.tr(strings[8]),
            {
                // GlobalScope ties the install to no composition, so it keeps running after the
                // navigation on the next line leaves this screen.
                GlobalScope.launch { feedjetManager.installFeedjet(item) }
                navigator.navigate(Screen.Main)
            },
            primary = true
        )
        Button(i18n.tr(strings[12]), { navigator.back() })
    }
    if (flowGuard() == null) {
        `ComposableSingletons$KitchenSinkKt`.setFlowFlags(arrayOfNulls<String>(1))
    }
}
