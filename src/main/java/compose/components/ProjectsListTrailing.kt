/*
 * Lays out trailing row content inside the caller's RowScope: a body2 text, a small spacer, then
 * an Expand icon turned a quarter turn clockwise. Both visible strings come from trailingTexts,
 * filled once when the file's top-level values initialize. unpackProjectsListTrailing cuts two
 * packed sources into length-prefixed segments, prepareProjectsListTrailing masks one-character
 * segments, and decodeProjectsListTrailing XORs every character with a seed-dependent seven-step
 * key.
 */
package compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import com.jetbrains.toolbox.demo.flowGuardFlags
import com.jetbrains.toolbox.i18n.getI18n
import jewel.getUnit
import jewel.icons.Icon
import jewel.icons.icon.Expand

/**
 * Only slots 1 and 2 are read below.
 */
private val trailingTexts: Array<String> = unpackProjectsListTrailing()

@Composable
fun ProjectsListTrailing(
    scope: RowScope
) {
    flowGuardFlags()

    with(scope) {
        Text(
            getI18n().tr(trailingTexts[1]),
            style = MaterialTheme.typography.body2
        )
        Spacer(Modifier.size(getUnit(0.55)))

        Icon(
            imageVector = Icon.Expand,
            contentDescription = getI18n().tr(trailingTexts[2]),
            modifier = Modifier
                .rotate(90f)
                .size(getUnit(1.125)),
        )
    }

}

// Unpacks the obfuscated string table; the second packed part is decoded with another seed.
private fun unpackProjectsListTrailing(): Array<String> {
    val texts = Array(4) { "" }
    var count = 0
    var packed = ""
    var length = packed.length
    var segmentLength = 0x17
    var position = -1
    var seed = 40
    var lastPart = false
    while (true) {
        // Starting at -1 puts the first segment at index 0; later passes skip the length
        // character, e.g. after a 23-character segment at 0..22, position 23 holds the next length
        // and reading resumes at 24.
        position++
        texts[count++] = decodeProjectsListTrailing(
            seed,
            prepareProjectsListTrailing(packed.drop(position).take(segmentLength))
        )
        position += segmentLength
        if (position < length) {
            segmentLength = packed[position].code
        } else if (lastPart) {
            break
        } else {
            // At the first source's end the loop restarts once on a second source with seed 37 and
            // length 6; lastPart makes the next end break instead, and more than four segments in
            // total would overflow texts.
            packed = ""
            length = packed.length
            segmentLength = 6
            position = -1
            seed = 37
            lastPart = true
        }
    }
    return texts
}

// Applies the extra mask used for single-character obfuscated strings.
private fun prepareProjectsListTrailing(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x73).toChar()
    }
    return chars
}

// Decodes an obfuscated string constant with a repeating seven-value key.
private fun decodeProjectsListTrailing(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val key = when (index % 7) {
            0 -> 120
            1 -> 35
            2 -> 97
            3 -> 12
            4 -> 21
            5 -> 39
            else -> 115
        }
        // Each character is XORed with seed xor the key for index % 7, so index 8 uses the entry
        // for 1.
        chars[index] = (chars[index].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}
