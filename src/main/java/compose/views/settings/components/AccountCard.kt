/*
 * Shows the active jba account if one matches, a cancellable loader while a login is pending, or a
 * Log in button otherwise. The active id comes from settings and is matched against the jba
 * account list. A local waiting flag chooses between the loader and the button: Log in sets it,
 * and either Cancel or any authEvent clears it.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.accounts.jba
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.localAccountManager
import com.jetbrains.toolbox.demo.localSettingsManager
import compose.components.LinkButton
import compose.components.Loader
import jewel.Button
import unnamed.APP_HORIZONTAL_PADDING
import views.AccountDropdownItem
import views.InitiateLoginAction

@Composable
fun AccountCard(modifier: Modifier, onLoginCanceled: () -> Unit) {
    val jba = localAccountManager.current.jba
    val active = localSettingsManager.current.settings.collectAsState().value.jba.active
    // If no account in the list has the active id, account is null and the card falls through to
    // the loader or the button.
    val account = jba.accounts.collectAsState().value.firstOrNull { it.id == active }
    val waiting = remember { mutableStateOf(false) }
    // Any event from authEvent ends the wait; keyed on jba, so the collector restarts if the
    // manager instance changes.
    LaunchedEffect(jba) { jba.authEvent.collect { waiting.value = false } }
    Row(modifier.padding(horizontal = APP_HORIZONTAL_PADDING), verticalAlignment = Alignment.CenterVertically) {
        when {
            account != null -> AccountDropdownItem(account)
            // Cancel clears the flag before calling onLoginCanceled, so the button reappears even
            // if the callback does nothing else.
            waiting.value -> Loader { LinkButton(LocalI18n.current.tr("Cancel"), { waiting.value = false; onLoginCanceled() }) }
            else -> Button(LocalI18n.current.tr("Log in"), { waiting.value = true; InitiateLoginAction(jba)() })
        }
    }
}
