/*
 * Lays out one button per SettingsFields value, labelled with its readableName. Each button gets a
 * click handler built from the held navigator and that field.
 */
package compose.views

import androidx.compose.runtime.Composable
import compose.navigation.Navigator
import compose.views.settings.SettingsFields
import jewel.Button

@Suppress("KotlinRedundantDiagnosticSuppress")
internal class KitchenSinkKtLambda43_1_1(private val navigator: Navigator) {
    val content: @Composable () -> Unit = {
        SettingsFields.values().map { field ->
            Button(
                text = field.readableName,
                onClick = KitchenSinkKtLambda43_1_1_1_1(navigator, field)
            )
        }
    }
}
