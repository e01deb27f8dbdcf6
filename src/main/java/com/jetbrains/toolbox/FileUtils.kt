/*
 * Filesystem helpers that treat missing paths as no-ops: children of a non-directory is empty, and
 * deleteIfEmpty removes only empty directories.
 */
package com.jetbrains.toolbox

import java.nio.file.Files
import java.nio.file.Path
import kotlin.streams.toList

internal fun children(dir: Path): List<Path> =
    if (Files.isDirectory(dir)) Files.list(dir).use { it.toList() } else emptyList()

internal fun deleteRecursively(path: Path) {
    if (Files.exists(path)) path.toFile().deleteRecursively()
}

internal fun deleteIfEmpty(dir: Path) {
    if (Files.isDirectory(dir) && children(dir).isEmpty()) Files.delete(dir)
}
