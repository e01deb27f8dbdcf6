/*
 * Reports focus changes of a Compose window. Gaining focus calls onShown. Losing focus calls
 * onHidden, unless window mode is on or focus moved to a window owned by this one. isEnabled turns
 * both callbacks off.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.ui.awt.ComposeWindow
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener

class ToolboxWindowFocusListener(
    private val windowMode: Boolean,
    private val onShown: () -> Unit,
    private val onHidden: (ComposeWindow) -> Unit,
) : WindowFocusListener {
    var isEnabled = true

    override fun windowGainedFocus(e: WindowEvent) {
        if (isEnabled) onShown()
    }

    override fun windowLostFocus(e: WindowEvent) {
        // Events from windows that are not Compose windows are ignored.
        val window = e.window as? ComposeWindow ?: return
        if (isEnabled && !windowMode && e.oppositeWindow?.owner !== window) onHidden(window)
    }
}
