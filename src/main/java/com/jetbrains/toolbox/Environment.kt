/*
 * Reads the data directory and base URL from system properties on each access, with defaults;
 * baseUrl loses trailing slashes.
 */
package com.jetbrains.toolbox

import java.nio.file.Path
import java.nio.file.Paths

object Environment {
    val dataDir: Path
        get() = Paths.get(System.getProperty("toolbox.dataDir") ?: "${System.getProperty("user.home")}/.toolbox-demo")

    val baseUrl: String
        get() = (System.getProperty("toolbox.baseUrl") ?: "http://localhost:8765").trimEnd('/')
}
