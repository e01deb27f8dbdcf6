/*
 * Gives Icon a 24 by 24 dp download vector that is built on first access and then kept in a
 * private file-level variable. The path draws a downward-pointing triangle above a horizontal bar.
 * The vector's name comes from a private string table that is decoded once when the file
 * initializes.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import jewel.icons.Icon

public val Icon.Download: ImageVector
    get() {
        val current = _download
        if (current != null) return current
        val vector =
            ImageVector.Builder(
                name = strings[1],
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            )
                .addPath(
                    pathData = PathBuilder()
                        .apply {
                            // A triangle with its apex at (11.9727, 14) and its base along y 5
                            // from x 3.9727 to 19.9727.
                            moveTo(11.9727f, 14.0f)
                            lineTo(3.9727f, 5.0f)
                            horizontalLineTo(19.9727f)
                            lineTo(11.9727f, 14.0f)
                            close()
                            // A bar 2 units tall between y 17 and 19. It does not overlap the
                            // triangle, so EvenOdd fills both shapes fully.
                            moveTo(19.9727f, 19.0f)
                            horizontalLineTo(3.9997f)
                            verticalLineTo(17.0f)
                            horizontalLineTo(19.9997f)
                            lineTo(19.9727f, 19.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color(0xFF19191C)),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd,
                )
                .build()

        // also stores the vector before returning it, so the next call takes the early return.
        return vector.also { _download = it }
    }

private var _download: ImageVector? = null

// Decodes the packed string table: each chunk is prefixed by its length.
@Suppress("UNCHECKED_CAST")
private val strings: Array<String> =
    run {
        val decoded = Array<String?>(2) { "" }
        var index = 0
        val packed = ""
        val length = packed.length
        var chunkLength = 6
        var pos = -1
        while (true) {
            pos++
            decoded[index++] = packed.drop(pos).take(chunkLength).toDecodeChars().decodeString(117)
            pos += chunkLength
            // pos now points at the character after the chunk, which is read as the next length
            // prefix. The following pos++ steps past it before slicing.
            if (pos >= length) break
            chunkLength = packed[pos].code
        }
        decoded as Array<String>
    }

private fun String.toDecodeChars(): CharArray {
    val chars = toCharArray()
    // Chunks longer than one character skip this step and go straight to the mask pass.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x54).toChar()
    }
    return chars
}

private fun CharArray.decodeString(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 12
            1 -> 5
            2 -> 5
            3 -> 11
            4 -> 103
            5 -> 87
            else -> 84
        }
        // At index 4 the mask is 103, so the char is XORed with 117 xor 103, which is 18.
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    return String(this).intern()
}
