/*
 * Keeps a back stack of screens, restored from and saved to a SaveableStateRegistry. Every change
 * runs through change(), which locks the stack and refuses to leave a screen that disallows
 * navigation unless forced. When the top screen actually changes, it is logged. After each change
 * the top screen and the entry below it are republished as StateFlows. The main page tab is
 * separate Compose state and is not saved with the stack.
 */
package navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.setValue
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.analytics.EventGenerator
import compose.navigation.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.tinylog.kotlin.Logger

class NavigatorImpl(
    val scope: CoroutineScope,
    startScreen: Screen,
    saveableStateRegistry: SaveableStateRegistry,
) : Navigator {
    /**
     * A restored stack is reused; otherwise the stack starts with startScreen alone.
     */
    @Suppress("UNCHECKED_CAST")
    private val stack: MutableList<Screen> =
        (saveableStateRegistry.consumeRestored(STACK_KEY) as? List<Screen>)?.toMutableList() ?: mutableListOf(startScreen)

    private val currentFlow = MutableStateFlow(stack.last())
    private val previousFlow = MutableStateFlow(stack.getOrNull(stack.size - 2))
    override val current: StateFlow<Screen> = currentFlow
    override val previousScreen: StateFlow<Screen?> = previousFlow
    override var mainPageTab: Tab by mutableStateOf(Tab.entries.first())
        private set

    init {
        // The copy is taken under the same lock as change(), so a save never sees a half-applied
        // update.
        saveableStateRegistry.registerProvider(STACK_KEY) { synchronized(stack) { stack.toList() } }
    }

    override fun changeTab(tab: Tab) {
        mainPageTab = tab
    }

    override fun navigate(screen: Screen, force: Boolean, generator: EventGenerator) = change(force, generator) {
        val index = stack.indexOf(screen)
        // Main always resets the stack to [Main]. A screen already on the stack is cut back to, so
        // [Main, A, B] navigating to A gives [Main, A]. The last branch runs only when forced,
        // because change() returns early otherwise, and it replaces the blocking screen.
        when {
            screen == Screen.Main -> stack.clear()
            index >= 0 -> while (stack.size > index) stack.removeAt(stack.lastIndex)
            !stack.last().allowNavigation -> stack.removeAt(stack.lastIndex)
        }
        stack.add(screen)
    }

    override fun back(force: Boolean, generator: EventGenerator) = change(force, generator) {
        stack.removeAt(stack.lastIndex)
        // Going back from a single screen leaves [Main], never an empty stack.
        if (stack.isEmpty()) stack.add(Screen.Main)
    }

    override fun pop() = back(force = true)

    override fun popBack() = back()

    private fun change(force: Boolean, generator: EventGenerator, update: () -> Unit) = synchronized(stack) {
        val from = stack.last()
        if (!from.allowNavigation && !force) return
        update()
        if (stack.last() != from) Logger.info(NavigationContext(from, stack.last(), generator))
        currentFlow.value = stack.last()
        previousFlow.value = stack.getOrNull(stack.size - 2)
    }

    private companion object {
        const val STACK_KEY = "navigator"
    }
}
