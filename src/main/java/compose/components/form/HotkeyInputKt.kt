/*
 * Provides a form field that records a keyboard shortcut from key events rather than typed text.
 * Each preview key event is turned into a string by convertToShortcut, held in local state, and
 * shown after beautifyShortcut. The caller is notified only on qualifying key presses. Labels come
 * from string tables that decodeStringTable builds through decodeBlock and decodeString when the
 * file's properties initialize.
 */
package compose.components.form

import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.demo.LocalI18n

import compose.components.LinkButton
import compose.components.decorations.FadeInOut
import compose.components.decorations.defaultTween

import java.awt.event.KeyEvent

import jewel.Input

@Composable
fun HotkeyInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isErrorValue: Boolean = false
) {
    val i18n = LocalI18n.current
    // Keyed on value, so a new value from the caller discards whatever keystrokes are being shown.
    val state: MutableState<String> = remember(value) { mutableStateOf<String>(value) }
    Field(
        modifier = Modifier.animateContentSize(defaultTween()),
        description = {
            FadeInOut(
                isVisible = value.length > 0
            ) {
                // Shown only while a shortcut is stored, and clicking it reports an empty string
                // so the caller clears it.
                DescriptionEntry {
                    val text: String = i18n.tr(descriptionStrings[0])
                    LinkButton(
                        text = text,
                        onClick = { onValueChange("") }
                    )
                }
            }
        },
        content = {
            val text = beautifyShortcut(state.value)
            val fieldValue = TextFieldValue(
                text = text,
                selection = TextRange(text.length)
            )
            Input(
                value = fieldValue.text,
                onValueChange = {},
                modifier = modifier
                    .onPreviewKeyEvent {
                        // Every key event is captured and shown as the current shortcut
                        val event = it.awtEventOrNull ?: return@onPreviewKeyEvent false
                        state.value = convertToShortcut(event)
                        // Only a press of an action key or a key with a defined character is
                        // reported, so holding modifiers alone updates the display but not the
                        // stored shortcut.
                        if (event.id == KeyEvent.KEY_PRESSED && (event.isActionKey || event.keyChar != KeyEvent.CHAR_UNDEFINED)) {
                            onValueChange(state.value)
                        }
                        // Nothing typed yet: fall back to the stored value
                        if (state.value.length == 0) {
                            // An event with no modifier down and no character or action key
                            // converts to an empty string, so the caller's value is shown again.
                            state.value = value
                        }
                        // Returning true consumes every event, so the Input never receives typed
                        // text and its onValueChange can be a no-op.
                        true
                    },
                enabled = enabled,
                readOnly = readOnly,
                labelText = label,
                isError = isErrorValue
            )
        }
    )
}

fun convertToShortcut(e: KeyEvent): String {
    val list: MutableList<String> = ArrayList<String>()
    // The Mac order is control, alt, shift, meta, while other systems use the order in
    // addDefaultModifiers.
    if (OS.isMac()) {
        if (e.isControlDown) {
            list.add(strings[5])
        }
        if (e.isAltDown) {
            list.add(strings[22])
        }
        if (e.isShiftDown) {
            list.add(strings[10])
        }
        if (e.isMetaDown) {
            list.add(strings[13])
        }
    } else {
        addDefaultModifiers(e, list)
    }
    if (e.keyChar != KeyEvent.CHAR_UNDEFINED) {
        // The key code names the key, not the typed character, so Shift+1 yields the key for 1
        // rather than the shifted symbol; letters are upper-cased and the escape code maps to its
        // own table entry.
        val c = e.keyCode.toChar()
        val keyName = c.let {
            if (it.isLetter()) Character.toUpperCase(it).toString() else {
                if (it == '\u001b') strings[3] else it.toString()
            }
        }
        list.add(keyName)
    } else if (e.isActionKey) {
        // Keys without a character, such as arrows or function keys, use AWT's key text.
        list.add(KeyEvent.getKeyText(e.keyCode))
    }
    // Parts are joined with no separator, so each modifier entry directly precedes the key name.
    return list.joinToString("")
}

/**
 * Appends to the caller's list in the order control, meta, shift, alt, then AltGraph.
 */
private fun addDefaultModifiers(e: KeyEvent, list: MutableList<String>) {
    if (e.isControlDown) {
        list.add(strings[5])
    }
    if (e.isMetaDown) {
        list.add(strings[13])
    }
    if (e.isShiftDown) {
        list.add(strings[10])
    }
    if (e.isAltDown) {
        list.add(strings[22])
    }
    if (e.isAltGraphDown) {
        list.add(strings[8])
    }
}

@Composable
private fun beautifyShortcut(s: String): String {
    // Empty strings and non-Mac systems pass through unchanged, and on Mac each listed table entry
    // is deleted from the text.
    if (s.length == 0) return s
    if (!OS.isMac()) return s
    return s
        .replace("", "")
        .replace(strings[16], "")
        .replace(strings[1], "")
        .replace(strings[15], "")
        .replace(strings[18], "")
        .replace(strings[20], "")
        .replace(strings[9], "")
        .replace(strings[2], "")
        .replace(strings[19], "")
        .replace(strings[21], "")
        .replace(strings[11], "")
        .replace(strings[6], "")
        .replace(strings[12], "")
}

private val strings: Array<String> = decodeStringTable(
    23,
    "", 43, 37,
    "", 76, 4,
    intArrayOf(6, 88, 60, 65, 27, 75, 14), 0xe
)

private val descriptionStrings: Array<String> = decodeStringTable(
    4,
    "", 15, 6,
    "", 71, 22,
    intArrayOf(113, 3, 112, 104, 111, 88, 91), 0x5b
)

// Builds a string table from two encoded blocks; each entry is preceded by a character holding its length
private fun decodeStringTable(
    size: Int,
    firstBlock: String, firstKey: Int, firstLength: Int,
    secondBlock: String, secondKey: Int, secondLength: Int,
    mask: IntArray, singleCharMask: Int
): Array<String> {
    val table = Array<String?>(size) { "" }
    val count = decodeBlock(firstBlock, firstKey, firstLength, mask, singleCharMask, table, 0)
    decodeBlock(secondBlock, secondKey, secondLength, mask, singleCharMask, table, count)
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

/**
 * Reads entries until data runs out: the first entry's length is firstLength, and each later entry
 * is preceded by a char whose code is its length. With firstLength 2 and data "ab", char(2), "cd",
 * it stores "ab", reads length 2, stores "cd", and returns start + 2.
 */
private fun decodeBlock(
    data: String,
    key: Int,
    firstLength: Int,
    mask: IntArray,
    singleCharMask: Int,
    table: Array<String?>,
    start: Int
): Int {
    var count = start
    var length = firstLength
    var pos = -1
    while (true) {
        pos++
        table[count++] = decodeString(key, data.drop(pos).take(length), mask, singleCharMask)
        pos += length
        if (pos >= data.length) break
        length = data[pos].code
    }
    return count
}

private fun decodeString(key: Int, s: String, mask: IntArray, singleCharMask: Int): String {
    val chars = s.toCharArray()
    if (chars.size == 1) {
        // A one-character entry gets an extra xor with singleCharMask before the common pass.
        chars[0] = (chars[0].code xor singleCharMask).toChar()
    }
    for (index in chars.indices) {
        // index % 7 cycles through the seven mask values, so each position is xored with key xor
        // its mask value.
        chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
    }
    return String(chars).intern()
}
