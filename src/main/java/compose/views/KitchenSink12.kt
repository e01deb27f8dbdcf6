/*
 * Builds a Compose row for editing the active account's profile: it looks up that account from the
 * local account manager and settings, and shows an avatar beside two labelled inputs for name and
 * email. Label and fallback texts come from a string table that the object's init block fills
 * once, using the two private helpers. Typed edits live in remembered state and feed the avatar,
 * which falls back to the account values when a field is cleared.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.accounts.jba
import com.jetbrains.toolbox.demo.localAccountManager
import com.jetbrains.toolbox.demo.localSettingsManager
import compose.components.Avatar
import jewel.Input
import jewel.Label
import jewel.unit

internal object KitchenSink12 {
    /**
     * The init loop writes each decoded entry to the next index, so the number of entries must not
     * exceed 21 or the write throws ArrayIndexOutOfBoundsException.
     */
    private val strings = Array<String>(21) { "" }

    init {
        // Decodes the string table; after the first entry each one is preceded by its length
        var count = 0
        var encoded = ""
        var length = encoded.length
        // Length of the first entry, which has no prefix character.
        var chunkLength = '!'.code
        // Starts at -1 because each pass increments offset before reading, which puts the first
        // entry at 0.
        var offset = -1
        var key = 4
        var lastBlob = false
        while (true) {
            // Steps past the length character just read, so the chunk starts at the entry's text.
            offset++
            strings[count++] = trimS(key, secRevert(encoded.drop(offset).take(chunkLength)))
            offset += chunkLength
            if (offset < length) {
                chunkLength = encoded[offset].code
                continue
            }
            // The loop stops after the second blob; after the first one, it resets length, offset
            // and key and starts over.
            if (lastBlob) break
            lastBlob = true
            encoded = ""
            length = encoded.length
            chunkLength = '\u001c'.code
            offset = -1
            key = 60
        }
    }

    @Composable
    fun RowScope.invoke() {
            val jba = localAccountManager.current.jba
            val settings = localSettingsManager.current.settings.value
            // Matches the account id against the active id in settings and gives null when nothing
            // matches.
            val account = jba.accounts.value.filter { it.id == settings.jba.active }.firstOrNull()
            val name = if (account == null) strings[3] else account.fullName?.trim() ?: strings[16]
            val email = if (account == null) strings[13] else account.email ?: strings[15]
            // Because remember has no key, a later change of account does not reset text the user
            // has already typed.
            var nameValue by remember { mutableStateOf(name) }
            var emailValue by remember { mutableStateOf(email) }
            Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
                // ifEmpty makes a cleared input show the account's own name or email in the
                // avatar.
                Avatar(nameValue.ifEmpty { name }, email = emailValue.ifEmpty { email })
                Spacer(Modifier.width(2.unit))
                Column {
                    Row {
                        Label(strings[20], Modifier.alignByBaseline())
                        Spacer(Modifier.width(0.5.unit))
                        Input(
                            nameValue,
                            modifier = Modifier.alignByBaseline().width(220.dp),
                            onValueChange = { nameValue = it },
                            placeholderText = name,
                        )
                    }
                    Spacer(Modifier.height(0.5.unit))
                    Row {
                        Label(strings[8], Modifier.alignByBaseline())
                        Spacer(Modifier.width(0.5.unit))
                        Input(
                            emailValue,
                            modifier = Modifier.alignByBaseline().width(220.dp),
                            onValueChange = { emailValue = it },
                            placeholderText = email,
                        )
                    }
                }
            }

    }

    // Flips a single-character entry before it is decoded
    private fun secRevert(s: String): CharArray {
        val cs = s.toCharArray()
        if (cs.size==1) {
            // Only one-character chunks get this extra XOR, and longer ones come back unchanged;
            // toCharArray returns a new array, so trimS can change it in place.
            cs[0] = (cs[0].code xor 0x3a).toChar()
        }
        return cs
    }

    // XORs each character with the key and a repeating seven-character table
    private fun trimS(key: Int, cs: CharArray): String {
        for (i in cs.indices) {
            val rc = when(i%7){
                0 -> '{'
                1 -> 'l'
                2 -> 'w'
                3 -> 'h'
                4 -> 'f'
                5 -> 'r'
                else -> ':'
            }
            // The mask is the key XOR the table character, and the table repeats every seven
            // positions; with key 4, position 0 uses 123 xor 4 = 127. Because XOR undoes itself,
            // applying the same key and table twice gives back the original text.
            cs[i] = (cs[i].code xor (key xor rc.code)).toChar()
        }
        return String(cs).intern()
    }
}
