/*
 * Composable that renders the content of a KitchenSinkKtLambda43_1_1 built from the given
 * navigator.
 */
package compose.views

import androidx.compose.runtime.Composable
import compose.navigation.Navigator

@Composable
internal fun KitchenSink43Content1(navigation: Navigator) {
    KitchenSinkKtLambda43_1_1(navigation).content()
}
