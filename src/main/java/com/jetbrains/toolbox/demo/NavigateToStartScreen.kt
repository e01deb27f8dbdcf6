package com.jetbrains.toolbox.demo

import navigation.Screen

internal class NavigateToStartScreen(
    private val startScreen: Screen,
    private val window: ToolboxWindow,
) {
    suspend operator fun invoke() {
        // Only navigate when the start screen is not the main screen and is not already shown
        if (startScreen != Screen.Main && window.navigator.current.value != startScreen) {
            window.navigator.navigate(startScreen)
        }
    }
}
