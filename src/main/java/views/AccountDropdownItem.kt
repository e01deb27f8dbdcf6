/*
 * Renders an account as an avatar, a small gap and a column with the name above the email. A
 * missing name or email shows as empty text. The three pieces are emitted side by side, so the
 * caller's enclosing layout arranges them.
 */
package views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.accounts.JetBrainsAccount
import compose.components.Avatar
import compose.components.decorations.SecondaryText
import jewel.unit

@Composable
internal fun AccountDropdownItem(account: JetBrainsAccount) {
    Avatar(account.fullName.orEmpty(), email = account.email.orEmpty())
    Spacer(Modifier.width(0.5.unit))
    Column {
        Text(account.fullName.orEmpty())
        SecondaryText(account.email.orEmpty())
    }
}
