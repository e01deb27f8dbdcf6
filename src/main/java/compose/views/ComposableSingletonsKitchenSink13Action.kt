package compose.views

/**
 * A no-argument action whose invoke has an empty body.
 */
internal object ComposableSingletonsKitchenSink13Action : () -> Unit {
    override fun invoke() {
    }
}
