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

public val Icon.contextHelp: ImageVector
    get() {
        val current = _contextHelp
        if (current != null) return current
        val vector =
            ImageVector.Builder(
                name = "contextHelp",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            )
                .addPath(
                    pathData = PathBuilder()
                        .apply {
                            moveTo(12.0f, 3.0f)
                            lineTo(21.0f, 12.0f)
                            lineTo(12.0f, 21.0f)
                            lineTo(3.0f, 12.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color(0xFFC7A450)),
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

        return vector.also { _contextHelp = it }
    }

private var _contextHelp: ImageVector? = null
