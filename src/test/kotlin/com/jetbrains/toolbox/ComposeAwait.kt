/*
 * Polling helper for the Compose UI tests that enforces its own deadline.
 */
package com.jetbrains.toolbox

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi

/** Waits until [condition] holds and fails after [timeoutMillis]; the test library's own timeout never ends the wait. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    // If the condition is still false at the deadline, check throws IllegalStateException out of
    // waitUntil; a true result passes even when it arrives late.
    waitUntil { condition().also { check(it || System.currentTimeMillis() < deadline) { "Timed out" } } }
}
