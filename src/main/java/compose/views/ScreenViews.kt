/*
 * Maps each navigation screen to its composable, passing along the fields that screen carries. The
 * settings screen also gets the current update status from the update manager. Screens without a
 * dedicated view fall back to an empty view showing only their title.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.jetbrains.toolbox.demo.LocalUpdateManager
import components.layout.View
import compose.views.settings.Settings
import compose.views.settings.TestWhatsNew
import navigation.Screen

@Composable
fun ScreenView(screen: Screen) {
    // The else branch catches every Screen not listed, so a new screen type shows the title-only
    // fallback until it is mapped here.
    when (screen) {
        is Screen.Main -> Main()
        is Screen.Onboarding -> Onboarding()
        is Screen.EndUserAgreement -> EndUserAgreement()
        is Screen.Settings -> Settings(
            LocalUpdateManager.current.status.collectAsState().value,
            screen.selectedTab,
            screen.scrollToField,
            screen.navigateBackOnLogin,
        )
        is Screen.KitchenSink -> View(scrollable = false) { ComposableSingletonsKitchenSink1.`lambda-1`() }
        is Screen.TestWhatsNew -> TestWhatsNew()
        is Screen.LeftoverIDEDirectories -> LeftoverIDEDirectories()
        is Screen.ToolVersions -> ToolVersions(screen)
        is Screen.InstalledToolSettings -> InstalledToolSettings(screen)
        is Screen.ProposeEnterpriseConfig -> ProposeEnterpriseConfig(screen)
        is Screen.ProposeInstall -> ProposeInstall(screen.feedItem)
        is Screen.ModalAction -> ModalAction(screen)
        else -> View(title = { Text(screen.getTitle()) }) {}
    }
}
