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

public val Icon.externalLink: ImageVector
    get() {
        val current = _externalLink
        if (current != null) return current
        val vector =
            ImageVector.Builder(
                name = "externalLink",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            )
                .addPath(
                    pathData = PathBuilder()
                        .apply {
                            moveTo(6.0f, 6.0f)
                            horizontalLineTo(18.0f)
                            verticalLineTo(18.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color(0xFF208A3C)),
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

        return vector.also { _externalLink = it }
    }

private var _externalLink: ImageVector? = null
