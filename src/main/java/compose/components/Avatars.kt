package compose.components

import java.util.Locale

// TODO: configurable max length? (1, 2, 3, ...)
internal object Avatars {
    fun initials(text: String): String {
        // Surrogate halves are dropped so that only single-char symbols remain
        val firstCodePoints = text
            .filter { !it.isHighSurrogate() && !it.isLowSurrogate() }
            .trim()
            .split(' ', ',', '`', '\'', '\"')
            .filterNot(String::isBlank)

        val whitelistFirstCodePoints =
            if (firstCodePoints.size > 2) listOf(firstCodePoints.first(), firstCodePoints.last())
            else firstCodePoints
        val subset = whitelistFirstCodePoints.take(2)

        return if (subset.size == 1) {
            generateFromCamelCase(subset.first())
        } else {
            subset
                .map(CharSequence::first)
                .joinToString(separator = "")
                .uppercase(Locale.getDefault())
        }
    }

    private fun generateFromCamelCase(text: String): String =
        text.mapIndexedNotNull { i, c ->
            if (i == 0 || c.isUpperCase()) c
            else null
        }.joinToString(separator = "").take(2).uppercase(Locale.getDefault())

    // TODO: initials (firstName?: String, lastName?: String)
    // TODO: Fallback to illustration if no name is available
    fun initials(firstName: String, lastName: String): String = listOf(firstName, lastName)
        .joinToString(separator = "") { it.take(1) }
}
