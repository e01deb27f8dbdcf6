/*
 * Wraps the end user agreement text in a reusable composable lambda.
 */
package compose.views

import androidx.compose.runtime.Composable
import compose.components.EuaText

internal object ComposableSingletonsEndUserAgreement1 {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {
        EuaText()
    }
}
