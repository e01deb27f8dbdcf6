/*
 * Reads and writes properties files and wraps a MutableStateFlow so every assigned value is also
 * saved. storeProperties writes a sibling .tmp file and moves it over the target instead of
 * writing the target in place.
 */
package com.jetbrains.toolbox

import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A missing file yields empty properties.
 */
internal fun loadProperties(path: Path): Properties = Properties().apply {
    if (Files.isRegularFile(path)) Files.newInputStream(path).use { load(it) }
}

internal fun storeProperties(path: Path, properties: Properties) {
    Files.createDirectories(path.parent)
    val temp = path.resolveSibling(path.fileName.toString() + ".tmp")
    Files.newOutputStream(temp).use { properties.store(it, null) }
    Files.move(temp, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
}

internal fun propertiesOf(vararg pairs: Pair<String, Any?>): Properties = Properties().apply {
    // Null values are left out, so those keys are absent when the file is loaded again.
    pairs.forEach { (key, value) -> if (value != null) setProperty(key, value.toString()) }
}

@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
internal class PersistedStateFlow<T>(
    private val flow: MutableStateFlow<T>,
    private val save: (T) -> Unit,
) : MutableStateFlow<T> by flow {
    /**
     * Assignment and save share one lock, so saves happen in the same order as assignments.
     */
    override var value: T
        get() = flow.value
        set(value) {
            synchronized(this) {
                flow.value = value
                save(value)
            }
        }

    /**
     * Saves only when the swap succeeded; because this is overridden, update {} calls on the flow
     * are persisted too.
     */
    override fun compareAndSet(expect: T, update: T): Boolean = synchronized(this) {
        flow.compareAndSet(expect, update).also { if (it) save(update) }
    }

    /**
     * Emits go through the value setter so they are saved as well, and tryEmit always reports
     * success.
     */
    override suspend fun emit(value: T) {
        this.value = value
    }

    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }
}
