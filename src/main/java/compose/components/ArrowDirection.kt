/*
 * Lists the two directions an arrow can point: down or right.
 */
package compose.components

enum class ArrowDirection {
    ToBottom,
    ToRight
}
