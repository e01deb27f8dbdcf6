/*
 * Top-level click callback with an empty body, so calling it changes nothing.
 */
package compose.views

internal fun KitchenSink3Click() {
}
