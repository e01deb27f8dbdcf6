/*
 * Optional label and click handler for one wizard navigator button.
 */
package compose.components

class WizardAction(
    val title: String? = null,
    val onClick: ((WizardScope) -> Unit)? = null,
) {
    companion object {
        val default: WizardAction = WizardAction()
    }
}
