/*
 * A no-argument action whose invoke has an empty body.
 */
package compose.views

internal object ComposableSingletonsKitchenSink11Action : () -> Unit {
    override fun invoke() {
    }
}
