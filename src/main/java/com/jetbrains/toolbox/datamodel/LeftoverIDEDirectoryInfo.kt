/*
 * Pairs a directory left behind by an application with its size info. The nested Application uses
 * its full name as the display name.
 */
package com.jetbrains.toolbox.datamodel

import java.io.File

data class LeftoverIDEDirectoryInfo(val application: Application, val directory: File, val info: DirectoryInfo) {
    companion object {
        data class Application(val id: String, val fullName: String) {
            val displayName: String
                get() = fullName
        }
    }
}
