/*
 * Wraps a help image in compose.jewel.TooltipArea. The tooltip text is servicesTooltipTexts[1],
 * while iconDescription serves only as the image's content description. Both the text table and
 * the image path are decoded once at file initialization, each with its own seed, single-character
 * mask and seven-step XOR key.
 */
package compose.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.flowGuardFlags
import compose.jewel.TooltipArea

private val servicesTooltipTexts: Array<String> = unpackServicesListTooltip()

/**
 * contextHelpPainter loads this as a resource path, or uses the built-in help icon when it is
 * empty.
 */
private val servicesTooltipIconPath: String = decodeServicesListIconPath(105, prepareServicesListIconPath(""))

@Composable
fun ServicesListTooltip(
    iconDescription: String
) {
    flowGuardFlags()
    // The tooltip text is passed as decoded, with no i18n lookup.
    TooltipArea(servicesTooltipTexts[1]) {
        flowGuardFlags()
        Image(painter = contextHelpPainter(servicesTooltipIconPath), contentDescription = iconDescription)
    }
}

// Unpacks the obfuscated string table.
private fun unpackServicesListTooltip(): Array<String> {
    // Two slots; a third segment would throw ArrayIndexOutOfBoundsException, and a slot that gets
    // no segment keeps its empty initial value.
    val texts = Array(2) { "" }
    var count = 0
    val packed = ""
    val length = packed.length
    var segmentLength = 0x0f
    var position = -1
    while (true) {
        position++
        texts[count++] = decodeServicesListTooltip(
            32,
            prepareServicesListTooltip(packed.drop(position).take(segmentLength))
        )
        position += segmentLength
        if (position >= length) {
            break
        }
        // Each later segment's length is the code of the character after the previous segment; the
        // following increment skips that character.
        segmentLength = packed[position].code
    }
    return texts
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareServicesListTooltip(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x2d).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeServicesListTooltip(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 100
            1 -> 115
            2 -> 7
            3 -> 90
            4 -> 55
            5 -> 6
            else -> 45
        }
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareServicesListIconPath(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x47).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeServicesListIconPath(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 116
            1 -> 118
            2 -> 115
            3 -> 103
            4 -> 15
            5 -> 88
            else -> 71
        }
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
