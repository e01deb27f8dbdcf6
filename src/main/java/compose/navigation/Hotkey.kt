/*
 * Models a keyboard shortcut as an AWT virtual key code plus a list of AWT modifier codes. It
 * checks Compose key events against the shortcut and renders the shortcut as text. matches, equals
 * and hashCode ignore the order of modifiers. Display text comes from stringify, which reads a
 * string table that the companion decodes once.
 */
package compose.navigation

import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode

import com.jetbrains.toolbox.OS

import java.awt.event.KeyEvent

/**
 * matches, equals and hashCode never read aliases.
 */
class Hotkey(
    private val modifiers: List<Int>,
    private val key: Int,
    val aliases: List<Hotkey> = emptyList()
) {
    constructor(key: Int) : this(emptyList(), key)
    constructor(modifier: Int, key: Int, aliases: List<Hotkey> = emptyList()) : this(listOf(modifier), key, aliases)

    override fun toString(): String = stringify(modifiers, key)

    fun matches(key: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // The Compose native key code is compared with the stored AWT VK constant, so key must be
        // given in that form.
        if(this.key != key.key.nativeKeyCode) return false

        val activeModifiers = mutableListOf<Int>().apply {
            if(key.isAltPressed) add(KeyEvent.VK_ALT)
            if(key.isCtrlPressed) add(KeyEvent.VK_CONTROL)
            if(key.isShiftPressed) add(KeyEvent.VK_SHIFT)
            if(key.isMetaPressed) add(KeyEvent.VK_META)
        }.toList()
        // Checking containment both ways makes this a set comparison. With stored [VK_CONTROL],
        // pressing Ctrl+Shift gives [VK_CONTROL, VK_SHIFT]; the second check fails, so extra
        // modifiers reject the match.
        return activeModifiers.containsAll(modifiers) && modifiers.containsAll(activeModifiers)
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(javaClass != other?.javaClass) return false

        other as Hotkey
        return modifiers.size == other.modifiers.size && modifiers.containsAll(other.modifiers) && key == other.key
    }

    override fun hashCode(): Int {
        // Hashing the modifier set keeps the hash independent of order, in line with equals.
        var result = modifiers.toSet().hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    companion object {
        /**
         * A bare space key takes its label from the third table entry. Any other shortcut joins
         * the key text of each modifier, in list order, with the key's text last.
         */
        fun stringify(modifiers: List<Int> = emptyList(), key: Int): String {
            return when {
                modifiers.isEmpty() && key == KeyEvent.VK_SPACE -> strings[2]
                else -> mutableListOf<String>().apply {
                    addAll(modifiers.map(KeyEvent::getKeyText))
                    add(KeyEvent.getKeyText(key))
                }
                    .joinToString(if (OS.isMac()) "" else "")
            }
        }

        // Encoded string table, split into length-prefixed chunks and decoded once
        private val strings: Array<String> = decodeTable("")

        /**
         * The first chunk is 15 characters long. After each chunk, the code of the next character
         * gives the length of the following chunk, and the leading increment skips that length
         * character. The table has room for three entries.
         */
        private fun decodeTable(data: String): Array<String> {
            val table = Array(3) { "" }
            var count = 0
            var length = 15
            var position = -1
            while (true) {
                position++
                table[count++] = decodeChunk(data.drop(position).take(length))
                position += length
                if (position >= data.length) break
                length = data[position].code
            }
            return table
        }

        private fun decodeChunk(chunk: String): String {
            val chars = chunk.toCharArray()
            if (chars.size == 1) {
                // A one-character chunk gets this extra XOR before the general mask below.
                chars[0] = (chars[0].code xor 0x37).toChar()
            }
            for (index in chars.indices) {
                // The mask cycles with period 7 by index. Each mask is XORed with 111 before use,
                // and XOR undoes itself.
                val mask = when (index % 7) {
                    0 -> 127
                    1 -> 100
                    2 -> 93
                    3 -> 91
                    4 -> 113
                    5 -> 124
                    else -> 55
                }
                chars[index] = (chars[index].code xor (111 xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
