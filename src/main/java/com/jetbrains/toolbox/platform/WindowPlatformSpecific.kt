/*
 * On macOS only, makes the title bar transparent unless the window runs in window mode.
 */
package com.jetbrains.toolbox.platform

import com.jetbrains.toolbox.OS
import javax.swing.JFrame

fun setupWindowPlatformSpecific(window: JFrame, windowMode: Boolean) {
    if (!OS.isMac) return
    window.rootPane.putClientProperty("apple.awt.transparentTitleBar", !windowMode)
}
