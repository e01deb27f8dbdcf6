/*
 * Defines screen navigation. navigate and back take a force flag and an analytics event generator
 * that defaults to Mouse. The current and previous screens are exposed as StateFlows, and the main
 * tab can be changed.
 */
package compose.navigation

import kotlinx.coroutines.flow.StateFlow

import navigation.Screen

interface Navigator {
    fun navigate(
        screen: Screen,
        force: Boolean = false,
        generator: com.jetbrains.toolbox.analytics.EventGenerator = com.jetbrains.toolbox.analytics.EventGenerator.Mouse
    )

    fun back(force: Boolean = false, generator: com.jetbrains.toolbox.analytics.EventGenerator = com.jetbrains.toolbox.analytics.EventGenerator.Mouse)
    val current: StateFlow<Screen>
    val previousScreen: StateFlow<Screen?>
    val mainPageTab: com.jetbrains.toolbox.Tab
    fun changeTab(tab: com.jetbrains.toolbox.Tab)
    fun pop()
    fun popBack()
}
