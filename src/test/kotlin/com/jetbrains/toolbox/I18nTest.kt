/*
 * Checks that tra fills placeholders in a single pass. Inserted text is not scanned again, so "{b}
 * {a}" with b to "{a}" yields "{a} b", and unknown placeholders stay as they are.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra
import kotlin.test.Test
import kotlin.test.assertEquals

class I18nTest {
    @Test
    fun `tra fills each named placeholder and leaves unknown ones`() {
        assertEquals("Install Demo 1.1 {when}", i18n.tra("Install {name} {version} {when}", "name" to "Demo", "version" to 1.1))
        assertEquals("{a} b", tra(i18n, "{b} {a}", "b" to "{a}", "a" to "b"))
    }
}
