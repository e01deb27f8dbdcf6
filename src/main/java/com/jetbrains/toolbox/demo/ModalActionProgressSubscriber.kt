/*
 * Turns each modal-action progress message from the settings manager into navigation to a modal
 * action screen that shows that message.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import navigation.Screen

class ModalActionProgressSubscriber(private val window: ToolboxWindow) {
    operator fun invoke(scope: DisposableEffectScope): Subscription<String> {
        return window.settingsManager.onModalActionProgress { message ->
            window.navigator.navigate(Screen.ModalAction(message))
        }
    }
}
