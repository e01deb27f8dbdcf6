/*
 * Maps a leftover directory entry to its absolute path when paths are joined into log text.
 */
package compose.views

import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo

internal object LeftoverPathMapper : (LeftoverIDEDirectoryInfo) -> CharSequence {
    override fun invoke(info: LeftoverIDEDirectoryInfo): CharSequence {
        return info.directory.absolutePath
    }

}
