/*
 * Divides by 1024 up to TB, so 1536 gives "1.5 KB"; values below 1024 print as whole bytes.
 */
package com.jetbrains.toolbox

import java.util.Locale

fun humanFileSize(bytes: Long, decimals: Int = 1): String {
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else String.format(Locale.ROOT, "%.${decimals}f %s", value, units[unit])
}
