/*
 * Change handler that accepts any text, ignores it and returns Unit.
 */
package compose.views

internal object KitchenSink24Check : (String) -> Unit {
        override fun invoke(value: String) = Unit.also {

        }
    }
