/*
 * Enum entries whose value appends a path to Environment.baseUrl on each read.
 */
package views

import com.jetbrains.toolbox.Environment

internal enum class Strings(private val path: String) {
    GITHUB_ISSUE("/issues"),
    TOOL_WEBSITE("");

    val value: String
        get() = Environment.baseUrl + path
}
