/*
 * Adds a vertical gap of DefaultWizardNavigatorHeight; as an extension it is callable only inside
 * AnimatedVisibilityScope content.
 */
package compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AnimatedVisibilityScope.WizardSpacer() {
    Spacer(Modifier.height(DefaultWizardNavigatorHeight))
}
