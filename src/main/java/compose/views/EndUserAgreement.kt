package compose.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.jetbrains.toolbox.demo.LocalEndUserAgreementManager
import components.layout.View
import jewel.Button
import navigation.LocalNavigator
import navigation.Screen

@Composable
internal fun EndUserAgreement() {
    val endUserAgreementManager = LocalEndUserAgreementManager.current
    val navigator = LocalNavigator.current
    View(scrollable = false) {
        ComposableSingletonsEndUserAgreement1.`lambda-1`()
        Button("", {
            endUserAgreementManager.accept()
            navigator.navigate(Screen.Main, force = true)
        }, Modifier.testTag("accept"), primary = true)
    }
}
