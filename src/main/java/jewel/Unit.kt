/*
 * Converts a count into dp at 8 dp per unit, e.g. 1.5.unit is 12 dp.
 */
package jewel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@JvmName("unitOf")
fun getUnit(count: Number): Dp = (count.toFloat() * 8).dp

val Number.unit: Dp
    get() = getUnit(this)
