/*
 * Gives Icon a 24 by 24 dp document vector that is built on first access and then kept in a
 * private file-level variable. The vector is one filled path of three closed subpaths, and their
 * winding directions make the two inner ones cut holes. Its name comes from a private string table
 * that is decoded once when the file initializes.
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

public val Icon.Documentation: ImageVector
    get() {
        val current = _documentation
        if (current != null) return current
        val vector =
            ImageVector.Builder(
                name = strings[0],
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            )
                .addPath(
                    pathData = PathBuilder()
                        .apply {
                            // The outer outline runs left along the top, down the left, right
                            // along the bottom and up the right. Its lower-left part spans x 3 to
                            // 14 and its upper-right part spans x 10 to 21.
                            moveTo(17.625f, 3.0001f)
                            lineTo(10.0f, 2.9971f)
                            verticalLineTo(7.9971f)
                            lineTo(3.0f, 8.0001f)
                            verticalLineTo(19.9571f)
                            curveTo(3.0f, 21.0855f, 4.029f, 22.0001f, 5.2984f, 22.0001f)
                            horizontalLineTo(12.0079f)
                            curveTo(13.2462f, 22.0001f, 14.0f, 21.1008f, 14.0f, 20.0001f)
                            verticalLineTo(17.0001f)
                            horizontalLineTo(18.7466f)
                            curveTo(19.9911f, 17.0001f, 21.0f, 16.1034f, 21.0f, 14.9971f)
                            verticalLineTo(6.0001f)
                            lineTo(17.625f, 3.0001f)
                            close()
                            // This subpath runs the opposite way, left along its bottom edge.
                            // Under NonZero that reverse winding brings the count back to zero, so
                            // the area from x 5 to 12 and y 10 to 20 is left unfilled.
                            moveTo(12.0f, 20.0001f)
                            lineTo(5.0f, 19.9571f)
                            verticalLineTo(9.9971f)
                            horizontalLineTo(10.0f)
                            verticalLineTo(14.9971f)
                            curveTo(10.0f, 16.1016f, 10.7574f, 17.0001f, 12.0f, 17.0001f)
                            verticalLineTo(20.0001f)
                            close()
                            // This subpath is also wound opposite to the outer outline, so the
                            // region from x 12 to 19 and y 5 to 15, stepped down to y 8 right of x
                            // 15.375, becomes a second hole.
                            moveTo(15.375f, 5.0001f)
                            verticalLineTo(8.0001f)
                            horizontalLineTo(19.0f)
                            verticalLineTo(15.0001f)
                            horizontalLineTo(12.0f)
                            verticalLineTo(5.0001f)
                            horizontalLineTo(15.375f)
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
                    pathFillType = PathFillType.NonZero,
                )
                .build()

        return vector.also { _documentation = it }
    }

private var _documentation: ImageVector? = null

// Decodes the packed string table: each chunk is prefixed by its length.
@Suppress("UNCHECKED_CAST")
private val strings: Array<String> =
    run {
        // Both slots start with non-null values, so slots the loop never reaches still hold a
        // String and the unchecked cast at the end holds. A third chunk would push index past the
        // array and throw.
        val decoded = Array<String?>(2) { "" }
        var index = 0
        val packed = ""
        val length = packed.length
        // 13 applies to the first chunk only; later lengths come from prefix characters.
        var chunkLength = 13
        var pos = -1
        while (true) {
            pos++
            decoded[index++] = packed.drop(pos).take(chunkLength).toDecodeChars().decodeString(17)
            pos += chunkLength
            if (pos >= length) break
            chunkLength = packed[pos].code
        }
        decoded as Array<String>
    }

private fun String.toDecodeChars(): CharArray {
    val chars = toCharArray()
    if (chars.size == 1) {
        // Only a chunk of exactly one character gets this extra XOR before the shared mask pass.
        chars[0] = (chars[0].code xor 0x24).toChar()
    }
    return chars
}

private fun CharArray.decodeString(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 119
            1 -> 111
            2 -> 112
            3 -> 63
            4 -> 54
            5 -> 18
            else -> 36
        }
        // At index 3 the mask is 63, so the char is XORed with 17 xor 63, which is 46.
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    // intern returns the JVM's pooled instance, so equal decoded names share one String object.
    return String(this).intern()
}
