/*
 * Click handler object whose invoke is empty, so calling it has no effect.
 */
package compose.views

internal object KitchenSink23Click : () -> Unit {
    override fun invoke() {
    }
}
