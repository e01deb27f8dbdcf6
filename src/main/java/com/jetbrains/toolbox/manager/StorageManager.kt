/*
 * Keeps per-domain visibility flags for project lists in a properties file. They are read once
 * into a Storage at construction and written back through the callback given to
 * PersistedStateFlow.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.PersistedStateFlow
import com.jetbrains.toolbox.Storage
import com.jetbrains.toolbox.loadProperties
import com.jetbrains.toolbox.storeProperties
import java.util.Properties
import kotlinx.coroutines.flow.MutableStateFlow

class StorageManager {
    private val file = Environment.dataDir.resolve("storage.properties")
    private val prefix = "displayProjectLists."

    val storage: MutableStateFlow<Storage> = PersistedStateFlow(MutableStateFlow(read())) { storage ->
        storeProperties(file, Properties().apply {
            // The whole file is rebuilt from the map, so domains removed from the map also vanish
            // from disk.
            storage.displayProjectLists.forEach { (domain, shown) -> setProperty(prefix + domain, shown.toString()) }
        })
    }

    private fun read(): Storage {
        val p = loadProperties(file)
        // Only prefixed keys count: displayProjectLists.ide=true becomes ide to true, and any
        // non-true value gives false.
        return Storage(p.stringPropertyNames().filter { it.startsWith(prefix) }
            .associate { it.removePrefix(prefix) to p.getProperty(it).toBoolean() })
    }
}
