/*
 * Enumerates tag kinds; the only kind is a link.
 */
package compose.components

enum class TagName {
    Link
}
