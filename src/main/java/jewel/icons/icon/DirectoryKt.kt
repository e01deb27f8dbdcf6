/*
 * Gives Icon a folder-shaped 24 by 24 dp vector that is built on first access and then kept in a
 * private file-level variable. Its name comes from a private string table, which is filled once
 * when the file initializes by cutting a packed string into chunks and passing each chunk through
 * toDecodeChars and then decodeString.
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

public val Icon.Directory: ImageVector
    get() {
        val current = _directory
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
                            // One closed outline: the tab's top edge from x 10.5 left to 4, down
                            // the left side, along the bottom, up the right side to y 9, then left
                            // to x 12 and up to the start, which forms the tab's slope.
                            moveTo(10.5f, 6.0f)
                            horizontalLineTo(4.0f)
                            verticalLineTo(17.0f)
                            // The control points sit 0.8954 from the corner, which is 2 minus 2
                            // times about 0.5523, the usual cubic approximation of a quarter
                            // circle of radius 2.
                            curveTo(4.0f, 18.1046f, 4.8954f, 19.0f, 6.0f, 19.0f)
                            horizontalLineTo(18.0f)
                            curveTo(19.1046f, 19.0f, 20.0f, 18.1046f, 20.0f, 17.0f)
                            verticalLineTo(9.0f)
                            horizontalLineTo(12.0f)
                            lineTo(10.5f, 6.0f)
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

        // also stores the new vector before returning it, so every later call takes the early
        // return.
        return vector.also { _directory = it }
    }

private var _directory: ImageVector? = null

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
        // The first chunk uses the preset chunkLength. Each later chunk is read after skipping one
        // prefix character whose char code gives its length, and the loop stops once pos reaches
        // or passes the end.
        while (true) {
            pos++
            decoded[index++] = packed.drop(pos).take(chunkLength).toDecodeChars().decodeString(67)
            pos += chunkLength
            if (pos >= length) break
            chunkLength = packed[pos].code
        }
        decoded as Array<String>
    }

private fun String.toDecodeChars(): CharArray {
    val chars = toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x2d).toChar()
    }
    return chars
}

private fun CharArray.decodeString(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 29
            1 -> 87
            2 -> 62
            3 -> 79
            4 -> 36
            5 -> 22
            else -> 45
        }
        // Each char is XORed with key XOR a mask that repeats every 7 indices. At index 8, i % 7
        // is 1, so the char is XORed with 67 xor 87, which is 20.
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    return String(this).intern()
}
