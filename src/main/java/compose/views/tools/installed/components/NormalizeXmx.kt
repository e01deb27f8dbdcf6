/*
 * Converts an Xmx-style size to megabytes, e.g. 2g to 2048 and 2048k to 2; unparsable input gives
 * 0.
 */
package compose.views.tools.installed.components

fun normalizeXmx(xmx: String): Long {
    val number = xmx.trimEnd { it.isLetter() }.toLongOrNull() ?: return 0
    return when (xmx.lastOrNull()?.lowercaseChar()) {
        'g' -> number * 1024
        'k' -> number / 1024
        else -> number
    }
}
