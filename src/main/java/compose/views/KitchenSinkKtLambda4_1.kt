/*
 * Parameterless callback object whose invoke is empty, so calling it does nothing.
 */
package compose.views

internal object KitchenSinkKtLambda4_1 : () -> Unit {
    override fun invoke() {
    }
}
