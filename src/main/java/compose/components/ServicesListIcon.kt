/*
 * Renders the ExternalLink icon moved 2 dp left of where the caller's modifier places it, with its
 * content description taken from servicesIconTexts[1] through LocalI18n.current.tr. The table is
 * built once at file initialization from a single packed source, decoded with seed 48 and a
 * seven-step XOR key.
 */
package compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.offset
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.flowGuardFlags
import jewel.icons.Icon
import jewel.icons.icon.ExternalLink

private val servicesIconTexts: Array<String> = unpackServicesListIcon()

@Composable
fun ServicesListIcon(
    modifier: Modifier
) {
    flowGuardFlags()
    Icon(
        Icon.ExternalLink,
        LocalI18n.current.tr(servicesIconTexts[1]),
        modifier = modifier.offset(x = (-2).dp)
    )
}

// Unpacks the obfuscated string table.
private fun unpackServicesListIcon(): Array<String> {
    // Three slots; a fourth segment would throw ArrayIndexOutOfBoundsException.
    val texts = Array(3) { "" }
    var count = 0
    val packed = ""
    val length = packed.length
    var segmentLength = 8
    var position = -1
    while (true) {
        position++
        texts[count++] = decodeServicesListIcon(
            48,
            prepareServicesListIcon(packed.drop(position).take(segmentLength))
        )
        position += segmentLength
        // Stops once a segment ends at or past the input's end; otherwise the character at
        // position gives the next segment's length and the next pass skips it.
        if (position >= length) {
            break
        }
        segmentLength = packed[position].code
    }
    return texts
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareServicesListIcon(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        // Only one-character segments get this extra mask; longer and empty ones pass unchanged.
        chars[0] = (chars[0].code xor 0x2f).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeServicesListIcon(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 57
            1 -> 111
            2 -> 81
            3 -> 60
            4 -> 79
            5 -> 24
            else -> 47
        }
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
