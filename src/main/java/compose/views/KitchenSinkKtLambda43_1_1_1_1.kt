/*
 * Click handler that opens the settings screen scrolled to the single settings field it was built
 * with.
 */
package compose.views

import compose.navigation.Navigator
import compose.views.settings.SettingsFields
import navigation.Screen

internal class KitchenSinkKtLambda43_1_1_1_1(
    private val navigator: Navigator,
    private val field: SettingsFields,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(Screen.Settings(scrollToField = field))
    }
}
