/*
 * Tests NavigatorImpl's back stack. Each test builds a navigator with a start screen and a
 * SaveableStateRegistry, then drives it with navigate, back and pop calls, the navigateBack and
 * navigateToAbout extensions, and force flags. After each step, assertAt checks both the current
 * and the previous screen state values. The last test saves one navigator's registry and restores
 * a second navigator from it.
 */
package navigation

import androidx.compose.runtime.saveable.SaveableStateRegistry
import compose.navigation.navigateBack
import compose.navigation.navigateToAbout
import compose.views.settings.SettingsTabs
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.GlobalScope

class NavigatorImplTest {
    /**
     * The default registry has no restored values, and its canBeSaved check accepts every value.
     * The navigator starts from nothing saved and can save its whole stack.
     */
    private fun navigator(start: Screen, registry: SaveableStateRegistry = SaveableStateRegistry(null) { true }) =
        NavigatorImpl(GlobalScope, start, registry)

    /**
     * A null previous screen is expected when nothing lies below the current one, as after
     * navigating to Main.
     */
    private fun NavigatorImpl.assertAt(current: Screen, previous: Screen?) {
        assertEquals(current, this.current.value)
        assertEquals(previous, previousScreen.value)
    }

    @Test
    fun backStackComparesScreensByClassAndFields() {
        val navigator = navigator(Screen.Main)
        navigator.navigate(Screen.Settings())
        navigator.navigateToAbout()
        navigator.assertAt(Screen.Settings(SettingsTabs.About), Screen.Settings())
        // Settings() equals the entry already on the stack, so the navigator returns to that entry
        // instead of pushing a copy. Settings(About) is dropped, and Main becomes the previous
        // screen.
        navigator.navigate(Screen.Settings())
        navigator.assertAt(Screen.Settings(), Screen.Main)
        navigator.navigate(Screen.ToolVersions("a", "A"))
        // Navigating to Main leaves nothing below it, so previous is null. A back at the bottom of
        // the stack then stays on Main.
        navigator.navigate(Screen.Main)
        navigator.assertAt(Screen.Main, null)
        navigator.navigateBack()
        navigator.assertAt(Screen.Main, null)
    }

    @Test
    fun screenThatForbidsNavigationIsLeftOnlyByForce() {
        val navigator = navigator(Screen.Main)
        navigator.navigate(Screen.ModalAction("a"))
        // ModalAction forbids leaving, so this navigate and the following back change nothing. The
        // forced navigate replaces the modal screen outright, which is why Main, not ModalAction,
        // ends up as the previous screen.
        navigator.navigate(Screen.Settings())
        navigator.back()
        navigator.assertAt(Screen.ModalAction("a"), Screen.Main)
        navigator.navigate(Screen.Settings(), force = true)
        navigator.assertAt(Screen.Settings(), Screen.Main)
        navigator.navigate(Screen.ModalAction("b"))
        navigator.back(force = true)
        navigator.assertAt(Screen.Settings(), Screen.Main)
    }

    @Test
    fun startScreenIsPoppedToMain() {
        val navigator = navigator(Screen.Onboarding)
        navigator.navigate(Screen.Main)
        // popBack from Main returns to the Onboarding start screen. Popping that start screen
        // leaves nothing, so Main takes its place with no previous screen.
        navigator.popBack()
        navigator.assertAt(Screen.Onboarding, null)
        navigator.pop()
        navigator.assertAt(Screen.Main, null)
    }

    @Test
    fun backStackIsRestoredFromTheRegistry() {
        val registry = SaveableStateRegistry(null) { true }
        navigator(Screen.Main, registry).navigate(Screen.BackupRestore(true))
        // The second navigator's own start screen, Onboarding, is ignored because the saved stack
        // restored from the first navigator wins.
        navigator(Screen.Onboarding, SaveableStateRegistry(registry.performSave()) { true })
            .assertAt(Screen.BackupRestore(true), Screen.Main)
    }
}
