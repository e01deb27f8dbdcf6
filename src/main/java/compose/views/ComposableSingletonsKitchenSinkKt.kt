/*
 * Keeps a set of empty composable lambdas, a stored flag array and a pass-through to
 * jewel.flowGuard.
 */
package compose.views

import androidx.compose.runtime.Composable

/**
 * Lets code refer to this object by the dollar-sign name.
 */
internal typealias `ComposableSingletons$KitchenSinkKt` = ComposableSingletonsKitchenSinkKt

internal object ComposableSingletonsKitchenSinkKt {
    /**
     * A plain field rather than Compose state, so setting it triggers no recomposition. It stays
     * null until setFlowFlags is called.
     */
    private var flowFlags: Array<String?>? = null

    val `lambda-35`: @Composable () -> Unit = {}
    val `lambda-36`: @Composable () -> Unit = {}
    val `lambda-37`: @Composable () -> Unit = {}
    val `lambda-38`: @Composable () -> Unit = {}
    val `lambda-39`: @Composable () -> Unit = {}

    fun flowGuard(): Array<String?>? = jewel.flowGuard()

    fun getFlowFlags(): Array<String?>? = flowFlags

    fun setFlowFlags(flags: Array<String?>?) {
        flowFlags = flags
    }
}
