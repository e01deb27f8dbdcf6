/*
 * Shows a confirmation dialog for leaving an enterprise organization, with its title, message and
 * button labels taken from a string table decoded when the file is first loaded. Confirming
 * launches a coroutine with the enterprise config manager as its scope. That coroutine logs out
 * the given primary account, if there is one, and then leaves the organization. Any error is
 * logged. The dismiss callback runs whether the steps succeed or fail.
 */
package compose.views.settings.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccount
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.demo.localAccountManager
import com.jetbrains.toolbox.demo.localEnterpriseConfigManager
import com.jetbrains.toolbox.demo.localI18n
import compose.components.Dialog
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger

@Composable
fun LeavingEnterpriseDialog(
    primary: ToolboxEnterpriseAccount? = null,
    onDismissAction: (EventGenerator?) -> Unit,
) {
    // These instances are read from composition locals during composition, and the action lambda
    // captures them for later use.
    val enterpriseConfigManager = localEnterpriseConfigManager.current
    val accountManager = localAccountManager.current
    val enterpriseAccountProvider = accountManager.enterprise
    val i18n = localI18n.current


    Dialog(
        title = i18n.tr(strings[0]),
        message = i18n.tr(strings[6]),
        onActionClicked = { eventGenerator ->
            enterpriseConfigManager.launch {
                // Logout runs before leaving the organization, so if logout throws,
                // leaveOrganization is skipped and control goes straight to the catch.
                try {
                    primary?.let {
                        enterpriseAccountProvider.logout(primary.id)
                    }

                    enterpriseConfigManager.leaveOrganization()
                } catch (e: Throwable) {
                    Logger.error(e, messages[1])
                } finally {
                    // The finally block dismisses the dialog on both success and failure, and
                    // passes on the event generator from the click.
                    onDismissAction(eventGenerator)
                }
            }
        },
        actionLabel = i18n.tr(strings[5]),
        actionSafety = i18n.tr(strings[4]),
        onCancelClicked = onDismissAction
    )
}


/**
 * Top-level vals are filled once, when the file's class initializes, so decoding is finished
 * before any dialog reads them.
 */
private val strings:Array<String> = buildStrings()
private val messages:Array<String> = buildMessages()

// The table is stored in two segments of length-prefixed chunks, each decoded with its own key.
private fun buildStrings(): Array<String> {
 val values = Array(10) { "" }
 var entryCount = 0
 // pivot starts at -1 so the increment at the loop top lands on index 0. Every chunk after the
 // first is preceded by one char whose code is its length. For example, offset '0' (code 48) takes
 // chars 0..47, pivot becomes 48, the next length is read at index 48, and that chunk starts at
 // 49.
 var pivot = -1
 var offset = '0'
 var encoded = ""
 var pointer = encoded.length
 var xorValue = 101
 var secondSegment = false
 while (true) {
   pivot++
   val raw = encoded.drop(pivot).take(offset.code)
   values[entryCount++] = decodeString(xorValue, decodeChars(raw))
   pivot += offset.code
   if (pivot < pointer) {
     offset = encoded[pivot]
     continue
   }
   // After the first segment is used up, the state resets with a new starting length and key, and
   // the second pass ends the loop.
   if (secondSegment)
     break
   encoded = ""
   pointer = encoded.length
   offset = '\u0010'
   pivot = -1
   xorValue = 80
   secondSegment = true
 }
 return values
}

private fun buildMessages(): Array<String> {
 val values = Array(2) { "" }
 var entryCount = 0
 var pivot = -1
 var offset = '/'
 val encoded = ""
 val pointer = encoded.length
 while (true) {

   pivot++
   val raw = encoded.drop(pivot).take(offset.code)

   val s = decodeMessageString(124, decodeMessageChars(raw))

       values[entryCount++] = s
   pivot += offset.code
   // With a single segment, the loop stops as soon as pivot reaches or passes the end of the text.
   if (pivot >= pointer) {
     break
   }
   offset = encoded[pivot]

 }
 return values
}

private fun decodeChars(encoded: String): CharArray {
 var resultChars: CharArray
 val chars = encoded.toCharArray()
 resultChars = chars
 // Only one-char chunks get an extra XOR; longer chunks are returned as the same array, unchanged.
 if (chars.size == 1) {
   val index = 0
   val char = chars[index]
   val newChar = (char.code xor 0x54).toChar()
   chars[index] = newChar
   resultChars = chars
 }
 return resultChars
}

private fun decodeString(key: Int, chars: CharArray): String {
 var transformValue: Int
 var offset = 0
 val charSize = chars.size

 while (offset < charSize) {

   val char = chars[offset]
   // Each char is XORed with the key combined with a mask picked by its position modulo 7, so the
   // masks repeat every seven chars.
   when (offset % 7) {
     0 -> transformValue = 0x69
     1 -> transformValue = 0x33
     2 -> transformValue = 0x7d
     3 -> transformValue = 0x3e
     4 -> transformValue = 0x76
     5 -> transformValue = 0x68
     else -> transformValue = 0x54
   }
   val combined = (char.code xor (key xor transformValue)).toChar()
   chars[offset] = combined
   offset++
 }
 // intern returns the JVM's pooled instance for strings with equal contents.
 val string = String(chars).intern()
 return string
}

private fun decodeMessageChars(encoded: String): CharArray {
 val chars = encoded.toCharArray()
 if (chars.size == 1) {
   // This is the same one-char step as decodeChars, but with its own constant.
   chars[0] = (chars[0].code xor 0x2f).toChar()
 }
 return chars
}

private fun decodeMessageString(key: Int, chars: CharArray): String {
 var transformValue: Int
 var offset = 0
 val charSize = chars.size

 while (offset < charSize) {

   val char = chars[offset]
   when (offset % 7) {
     0 -> transformValue = 6
     1 -> transformValue = 18
     2 -> transformValue = 97
     3 -> transformValue = 90
     4 -> transformValue = 35
     5 -> transformValue = 89
     else -> transformValue = 47
   }
   // This follows decodeString's scheme, with its own seven-step mask cycle.
   chars[offset] = (char.code xor (key xor transformValue)).toChar()
   offset++
 }
 return String(chars).intern()
}
