/*
 * Shows an enterprise account as an avatar, the company name and a small Leave button, and opens
 * LeavingEnterpriseDialog while a local leaving flag is set.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccount
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.Avatar
import jewel.Button
import jewel.Label
import jewel.unit
import unnamed.APP_HORIZONTAL_PADDING

@Composable
fun EnterpriseAccountCard(account: ToolboxEnterpriseAccount) {
    // Set by Leave and cleared by the dialog's callback; remembered, so it survives recomposition
    // but not removal of the card.
    val leaving = remember { mutableStateOf(false) }
    Row(Modifier.padding(horizontal = APP_HORIZONTAL_PADDING), verticalAlignment = Alignment.CenterVertically) {
        // A missing company name or email becomes an empty string rather than null.
        Avatar(account.companyName.orEmpty(), account.email.orEmpty())
        Spacer(Modifier.width(1.unit))
        // Weight 1 lets the name take the free width and pushes Leave to the row's end.
        Label(account.companyName.orEmpty(), Modifier.weight(1f))
        Button(LocalI18n.current.tr("Leave"), { leaving.value = true }, small = true)
    }
    if (leaving.value) {
        // The dialog sits outside the Row, so it is not laid out as one of the row's items.
        LeavingEnterpriseDialog(account) { leaving.value = false }
    }
}
