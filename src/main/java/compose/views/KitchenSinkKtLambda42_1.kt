/*
 * Click handler that resets the onboarding technical step to 0 and then opens onboarding.
 * Navigation is forced only when the checked state is true at click time, because checked.value is
 * read inside invoke.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.manager.OnboardingManager
import compose.navigation.Navigator
import navigation.Screen

internal class KitchenSinkKtLambda42_1(
    private val onboardingManager: OnboardingManager,
    private val navigator: Navigator,
    private val checked: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onboardingManager.setTechnicalStep(0)
        navigator.navigate(Screen.Onboarding, force = checked.value)
    }
}
