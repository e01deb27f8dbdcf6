/*
 * Navigates the window back once the settings manager reports that a modal action has finished,
 * and returns the subscription to the caller.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription

class ModalFinishedSubscriber(private val window: ToolboxWindow) {
    operator fun invoke(scope: DisposableEffectScope): Subscription<Unit> {
        return window.settingsManager.onModalActionFinished {
            window.navigator.back(true)
        }
    }
}
