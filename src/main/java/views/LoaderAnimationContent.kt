/*
 * Shows the primary loader with a translated caption inside an animated-visibility scope. The
 * caption key comes from this file's own three-entry string table, built once at file load. Each
 * length-prefixed chunk of the blob is decoded with key 13 and a seven-step XOR cycle.
 */
package views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import compose.components.Loader
import org.xnap.commons.i18n.I18n

// Encrypted string table; each entry is prefixed in the blob by its length.
private val loaderStrings: Array<String> = run {
    val result = Array(3) { "" }
    var index = 0
    val s = ""
    val length = "".length
    var chunk = '\u0015'.code
    var pos = -1
    // `pos` jumps over each decoded chunk, and the character it then lands on gives the length of
    // the following chunk; the loop stops once `pos` is at or past the blob length.
    while (true) {
        pos++
        result[index++] = decodeString(13, stringToChars(s.drop(pos).take(chunk)))
        pos += chunk
        if (pos >= length) break
        chunk = s[pos].code
    }
    result
}

private fun stringToChars(s: String): CharArray {
    val result: CharArray = s.toCharArray()
    // Single-character chunks are first XORed with 101, which is also the cycle's last mask entry.
    if (result.size == 1) {
        result[0] = (result[0].code xor 101).toChar()
    }
    return result
}

private fun decodeString(key: Int, chars0: CharArray): String {
    var chars = chars0
    val numericChar2: Int = key
    for (i in chars.indices) {
        // Each character is XORed with key XOR the entry for i % 7; for example, at i = 2 with key
        // 13 the mask is 13 xor 78 = 67.
        val n3 = when (i % 7) {
            0 -> 61
            1 -> 109
            2 -> 78
            3 -> 54
            4 -> 116
            5 -> 76
            else -> 101
        }
        chars[i] = (chars[i].code xor (numericChar2 xor n3)).toChar()
    }
    return String(chars).intern()
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun AnimatedVisibilityScope.LoaderAnimationContent(i18n: I18n) {
    // Entry 0, not entry 1 as in the alternate loader, is the caption key passed to i18n.
    Loader(i18n.tr(loaderStrings[0]))
}
