/*
 * Checks that each set restarts the 100 ms reset timer: after sets at 0 and 50 the value is still
 * true at 120 and back to false at 151, in virtual time.
 */
package compose.components

import compose.components.decorations.ResettableState
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals

class ResettableStateTest {
    @Test
    fun fallsBackToInitialValueAfterDuration() = runTest {
        val state = ResettableState(false, 100, this)
        state.value = true
        advanceTimeBy(50)
        state.value = true
        advanceTimeBy(70)
        assertEquals(true, state.value)
        advanceTimeBy(31)
        assertEquals(false, state.value)
    }
}
