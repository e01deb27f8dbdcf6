/*
 * Describes one radio option: title, value, and an optional description and title color.
 */
package jewel

import androidx.compose.ui.graphics.Color

class RadioItem<T>(val title: String, val value: T, val description: String? = null, val color: Color? = null)
