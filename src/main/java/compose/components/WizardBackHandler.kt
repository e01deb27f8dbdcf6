package compose.components

/**
 * Click handler that moves the wizard one step back.
 */
internal object WizardBackHandler : (WizardScope) -> Unit {
    override fun invoke(scope: WizardScope) {
        scope.goBack()
    }
}
