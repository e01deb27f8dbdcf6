/*
 * Shows a loader with a translated caption inside an animated-visibility scope. The caption key
 * comes from a string table built once when the file loads. The table is built by cutting a blob
 * into length-prefixed chunks and XOR-decoding each chunk.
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
    var chunk = '\u000f'.code
    var pos = -1
    // Each pass decodes the chunk of `chunk` characters after `pos`, then reads the character just
    // past it as the next chunk's length; the loop ends once `pos` reaches the blob length.
    while (true) {
        pos++
        result[index++] = decodeString(44, stringToChars(s.drop(pos).take(chunk)))
        pos += chunk
        if (pos >= length) break
        chunk = s[pos].code
    }
    result
}

private fun stringToChars(s: String): CharArray {
    val result: CharArray = s.toCharArray()
    // A one-character chunk gets an extra XOR with 7 before the cyclic decode.
    if (result.size == 1) {
        result[0] = (result[0].code xor 7).toChar()
    }
    return result
}

private fun decodeString(key: Int, chars0: CharArray): String {
    var chars = chars0
    val numericChar2: Int = key
    for (i in chars.indices) {
        // The mask repeats every seven positions; for example, at i = 8 the entry is 43, so with
        // key 44 the character is XORed with 44 xor 43 = 7.
        val n3 = when (i % 7) {
            0 -> 22
            1 -> 43
            2 -> 75
            3 -> 93
            4 -> 67
            5 -> 123
            else -> 7
        }
        chars[i] = (chars[i].code xor (numericChar2 xor n3)).toChar()
    }
    // Interning means equal decoded strings share one pooled instance.
    return String(chars).intern()
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun AnimatedVisibilityScope.LoaderAnimationAltContent(i18n: I18n) {
    // Entry 1 of the table is the i18n lookup key for the caption.
    Loader(i18n.tr(loaderStrings[1]))
}
