/*
 * Enumerates launch targets; only a browser is defined.
 */
package compose.components

enum class Launcher {
    Browser
}
