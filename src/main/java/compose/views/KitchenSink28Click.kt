/*
 * Click handler that, each time it is invoked, navigates the held navigator to the third-party
 * screen.
 */
package compose.views

import compose.navigation.Navigator
import navigation.Screen

internal class KitchenSink28Click(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.navigate(Screen.ThirdParty)
    }
}
