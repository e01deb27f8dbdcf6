package compose.views

import androidx.compose.runtime.MutableState

/**
 * Updates the seed state of the Kitchen Sink screen.
 */
internal class ComposableSingletonsKitchenSink12Seed(private val seedState: MutableState<String>) :
    Function1<String, Unit> {

    override fun invoke(value: String) {
        ComposableSingletonsKitchenSink12.setSeed(seedState, value)
    }
}
