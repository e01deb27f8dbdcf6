/*
 * Change handler that takes each new text, drops it and returns Unit.
 */
package compose.views

internal object KitchenSink25Check : (String) -> Unit {
        override fun invoke(value: String) = Unit.also {

        }
    }
