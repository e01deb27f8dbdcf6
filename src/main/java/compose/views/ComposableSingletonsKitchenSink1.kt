package compose.views

import androidx.compose.runtime.Composable

/**
 * A collection of singletons for the Kitchen Sink screen.
 */
internal object ComposableSingletonsKitchenSink1 {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {
        Controls()
    }
}
