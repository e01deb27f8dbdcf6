package compose.views

import androidx.compose.runtime.MutableState

/**
 * Updates the name state of the Kitchen Sink screen.
 */
internal class ComposableSingletonsKitchenSink12Name(private val nameState: MutableState<String>) :
    Function1<String, Unit> {

    override fun invoke(value: String) {
        ComposableSingletonsKitchenSink12.setName(nameState, value)
    }
}
