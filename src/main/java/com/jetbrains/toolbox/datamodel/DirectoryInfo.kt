/*
 * Holds a directory's size and the instant it was last modified.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant

data class DirectoryInfo(val size: Long, val lastModified: Instant)
