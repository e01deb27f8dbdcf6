/*
 * Reads the package's implementation version; a missing or SNAPSHOT-suffixed version counts as a
 * snapshot.
 */
package com.jetbrains.toolbox

import java.time.Year

object Build {
    val version: String? = Build::class.java.`package`?.implementationVersion

    val isSNAPSHOT: Boolean = version?.endsWith("SNAPSHOT") ?: true

    val buildYear: Int = Year.now().value
}
