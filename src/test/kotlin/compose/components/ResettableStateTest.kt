package compose.components

import compose.components.decorations.ResettableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class ResettableStateTest {
    @Test
    fun fallsBackToInitialValueAfterDuration() = runBlocking {
        val state = ResettableState(false, 100, this)
        state.value = true
        delay(50)
        assertEquals(true, state.value)
        state.value = true
        delay(70)
        assertEquals(true, state.value)
        delay(100)
        assertEquals(false, state.value)
    }
}
