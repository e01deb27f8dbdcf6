/*
 * Checks initials: first and last word, the capitals of a camel-case name, trimmed single words,
 * and a blank second argument adding nothing.
 */
package compose.components

import kotlin.test.Test
import kotlin.test.assertEquals

class AvatarsTest {
    @Test
    fun initialsTakeFirstAndLastWordOrCamelCase() {
        assertEquals("JS", Avatars.initials("john ronald smith"))
        assertEquals("JS", Avatars.initials("JohnSmith"))
        assertEquals("J", Avatars.initials("  john  "))
        assertEquals("J", Avatars.initials("John", ""))
    }
}
