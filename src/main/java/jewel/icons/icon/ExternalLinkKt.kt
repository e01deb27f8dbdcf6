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

public val Icon.ExternalLink: ImageVector
    get() {
        val current = _externalLinkLarge
        if (current != null) return current
        val vector =
            ImageVector.Builder(
                name = "ExternalLink",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            )
                .addPath(
                    pathData = PathBuilder()
                        .apply {
                            moveTo(5.0f, 5.0f)
                            horizontalLineTo(19.0f)
                            verticalLineTo(19.0f)
                            horizontalLineTo(5.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color(0xFFE08855)),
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

        return vector.also { _externalLinkLarge = it }
    }

private var _externalLinkLarge: ImageVector? = null
