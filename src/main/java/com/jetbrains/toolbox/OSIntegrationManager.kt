/*
 * Bridges to the desktop. URLs and folders open through java.awt.Desktop when it supports the
 * action, and otherwise through the platform's open command. Text can also be copied to the system
 * clipboard.
 */
package com.jetbrains.toolbox

import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.io.File
import java.net.URI

class OSIntegrationManager {
    val showWindowSignal = Signal<Unit>()

    val fileManagerName: String
        get() = when {
            OS.isMac -> "Finder"
            OS.isWindows -> "Explorer"
            else -> "Files"
        }

    fun openUrl(url: String) {
        val desktop = Desktop.getDesktop().takeIf { Desktop.isDesktopSupported() }
        if (desktop?.isSupported(Desktop.Action.BROWSE) == true) desktop.browse(URI(url)) else open(url)
    }

    fun openLink(url: String) = openUrl(url)

    fun openUri(intent: String, uri: String) = openUrl(uri)

    fun setToClipboard(text: String) {
        // A null owner means no notice arrives when another program replaces the clipboard
        // contents.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    }

    fun showFileInFileExplorer(path: String, isShortcut: Boolean) {
        val file = File(path)
        // Shortcuts and regular files reveal their parent folder, and a directory opens itself.
        val folder = if (isShortcut || file.isFile) file.parentFile else file
        val desktop = Desktop.getDesktop().takeIf { Desktop.isDesktopSupported() }
        if (desktop?.isSupported(Desktop.Action.OPEN) == true) desktop.open(folder) else open(folder.absolutePath)
    }

    private fun open(target: String) {
        val command = when {
            OS.isMac -> "open"
            OS.isWindows -> "explorer"
            else -> "xdg-open"
        }
        ProcessBuilder(command, target).start()
    }
}
