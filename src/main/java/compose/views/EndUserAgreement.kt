/*
 * Shows the end-user agreement in a non-scrolling view with an Accept button. Accepting records
 * the choice through the agreement manager, then forces navigation to the main screen.
 */
package compose.views

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.jetbrains.toolbox.demo.LocalEndUserAgreementManager
import com.jetbrains.toolbox.demo.LocalI18n
import components.layout.View
import jewel.Button
import navigation.LocalNavigator
import navigation.Screen

@Composable
internal fun EndUserAgreement() {
    val endUserAgreementManager = LocalEndUserAgreementManager.current
    val navigator = LocalNavigator.current
    View(scrollable = false) {
        // Weight 1f gives the content from ComposableSingletonsEndUserAgreement1 all the space the
        // button does not use.
        Box(Modifier.weight(1f)) { ComposableSingletonsEndUserAgreement1.`lambda-1`() }
        Button(LocalI18n.current.tr("Accept"), {
            // Acceptance is recorded before navigating. If accept() throws, the main screen is
            // never reached.
            endUserAgreementManager.accept()
            navigator.navigate(Screen.Main, force = true)
        }, Modifier.testTag("accept"), primary = true)
    }
}
