/*
 * Holds shared layout paddings and light/dark color pairs. The report-issue address is rebuilt
 * from Environment.baseUrl on each read rather than fixed when these values are initialised.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import com.jetbrains.toolbox.Environment
import jewel.unit

val APP_HORIZONTAL_PADDING = 2.unit
val APP_VERTICAL_PADDING = 2.unit

val BORDER_COLOR = FeatureColor(Color(0xFFC9CCD6), Color(0xFF4E5157))
val HOVER_BACKGROUND = FeatureColor(Color(0xFFDFE1E5), Color(0xFF3C3F45))
val LINK_HOVER_COLOR = FeatureColor(Color(0xFF2B5FC7), Color(0xFF8CB1FF))
val WARNING_TEXT_COLOR = FeatureColor(Color(0xFFB26A00), Color(0xFFF2C55C))

val REPORT_ISSUE_URL: String
    get() = "${Environment.baseUrl}/issues"
