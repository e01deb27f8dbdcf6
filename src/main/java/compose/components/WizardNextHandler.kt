package compose.components

/**
 * Navigator click handler that moves the wizard one step forward.
 */
internal object WizardNextHandler : (WizardScope) -> Unit {
    override fun invoke(scope: WizardScope) {
        scope.goForward()
    }
}
