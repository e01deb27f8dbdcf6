/*
 * A callback that sets the shared login-canceled flag to true whenever it is invoked.
 */
package compose.views.settings

import androidx.compose.runtime.MutableState

class LoginCanceledAction(private val loginCanceledState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        loginCanceledState.value = true
    }
}
