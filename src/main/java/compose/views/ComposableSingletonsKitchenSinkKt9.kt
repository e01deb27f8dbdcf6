/*
 * Shows every icon in Icon.AllIcons as a grid of icon buttons, each with a tooltip. invoke cuts
 * the list into chunks of nine, and renderRow draws each chunk as one Row inside a Column.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import compose.jewel.TooltipArea
import jewel.IconButton
import jewel.unit
import jewel.icons.Icon
import jewel.icons.AllIcons

internal object ComposableSingletonsKitchenSinkKt9 {
	
	// Lays out all icons in rows of nine, with the leftover icons in a last row.
	@Composable
	operator fun invoke(scope: RowScope) {
		Column(
			modifier = Modifier,
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			// For example, 20 icons give rows = 2 and remainder = 2, so full rows cover indices
			// 0..17 and the last row covers 18..19.
			val rows = Icon.AllIcons.size / 9
			val remainder = Icon.AllIcons.size % 9
			var start = 0
			
			repeat(rows) {
				renderRow(start, start + 9)
				start += 9
			}
			
			// This is skipped when the size is a multiple of nine or zero, so no empty Row is
			// drawn.
			if (remainder > 0) {
				renderRow(start, start + remainder)
			}
		}
	}
	
	@Composable
	private fun renderRow(start: Int, end: Int) {
		// end is exclusive, and invoke keeps it within the list size.
		val row = Icon.AllIcons.subList(start, end)
		
		Row(
			modifier = Modifier,
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top,
		) {
			row.forEach {
				// The icon's name is used both as the tooltip text and as the button's
				// contentDescription.
				TooltipArea(it.name) {
					IconButton(
						it,
						contentDescription = it.name,
						onClick = {},
						modifier = Modifier.padding(1.unit),
					)
				}
			}
		}
	}
}
