/*
 * Finds and removes build directories under the data dir's apps folder whose tool has no installed
 * record. findLeftoverIDEDirs reads the ApplicationManager state to separate installed tool ids
 * from leftovers. Each build subdirectory of a leftover tool becomes one entry with its total size
 * and newest file time. removeLeftoverIDEDirs takes such entries back, deletes them and prunes the
 * emptied tool folder.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import java.nio.file.Files
import java.nio.file.Path
import java.time.Instant
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class ApplicationDiskUsage(private val applicationManager: ApplicationManager) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    /**
     * Normalized and absolute, so the startsWith checks in removeLeftoverIDEDirs compare against a
     * canonical prefix.
     */
    private val appsDir = Environment.dataDir.resolve("apps").toAbsolutePath().normalize()

    suspend fun findLeftoverIDEDirs(): List<LeftoverIDEDirectoryInfo> = withContext(Dispatchers.IO) {
        val state = applicationManager.state.value
        val installed = state.local.map { it.feedItem.applicationType }.toSet()
        // A tool folder counts as leftover only when its name matches no applicationType among
        // local entries; for example, apps/foo with nothing installed as foo yields one entry per
        // child directory.
        children(appsDir).filter { Files.isDirectory(it) && it.fileName.toString() !in installed }.flatMap { toolDir ->
            val id = toolDir.fileName.toString()
            // The display name comes from the last feed item of that type and falls back to the
            // folder name when the feed lacks it.
            val application = Application(id, state.feed.lastOrNull { it.applicationType == id }?.name ?: id)
            children(toolDir).filter { Files.isDirectory(it) }.map { LeftoverIDEDirectoryInfo(application, it.toFile(), info(it)) }
        }
    }

    suspend fun removeLeftoverIDEDirs(leftovers: List<LeftoverIDEDirectoryInfo>) = withContext(Dispatchers.IO) {
        // Paths outside appsDir, and appsDir itself, are dropped, so only its descendants get
        // deleted.
        leftovers.map { it.directory.toPath().toAbsolutePath().normalize() }
            .filter { it.startsWith(appsDir) && it != appsDir }
            .forEach {
                deleteRecursively(it)
                // Removes the tool folder once its last build directory is gone.
                deleteIfEmpty(it.parent)
            }
    }

    /**
     * Sums regular files at any depth; an empty directory gives size 0 and Instant.EPOCH.
     */
    private fun info(dir: Path): DirectoryInfo = Files.walk(dir).use { paths ->
        val files = paths.filter { Files.isRegularFile(it) }.toList()
        DirectoryInfo(
            files.sumOf { Files.size(it) },
            files.maxOfOrNull { Files.getLastModifiedTime(it).toInstant() } ?: Instant.EPOCH,
        )
    }
}
