package compose.components

import androidx.compose.runtime.Composable

/**
 * Represents a single step in a wizard flow.
 *
 * @property backButton Configuration for the back button action
 * @property skipButton Configuration for the skip button action
 * @property continueButton Configuration for the continue button action
 * @property content Content of the wizard step
 */
public data class WizardStepItem(
    val backButton: WizardAction? = WizardAction.default,
    val skipButton: WizardAction? = WizardAction.default,
    val continueButton: WizardAction = WizardAction.default,
    val content: @Composable (WizardScope) -> Unit
)
