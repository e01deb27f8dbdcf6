/*
 * Describes an available self-update: its version, build and the ordered quality levels used for
 * filtering. Every field defaults to empty.
 */
package com.jetbrains.toolbox

data class UpdateInfo(
    val version: String = "",
    val build: String = "",
    val nameAndVersion: String = "",
    val filter: Filter = Filter(),
) {
    data class Filter(val levels: List<Level> = emptyList())

    data class Level(val name: String, val nameTranslated: String?, val description: String, val order: Int)
}
