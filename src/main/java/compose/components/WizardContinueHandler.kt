package compose.components

/**
 * Click handler that moves the wizard one step forward.
 */
internal object WizardContinueHandler : (WizardScope) -> Unit {
    override fun invoke(scope: WizardScope) {
        scope.goForward()
    }
}
