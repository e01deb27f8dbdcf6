/*
 * Callable object that starts a login through the held JetBrains account provider.
 */
package views

import com.jetbrains.toolbox.accounts.JetBrainsAccountProvider

internal class InitiateLoginAction(private val jba: JetBrainsAccountProvider) {
    operator fun invoke() {
        jba.initiateLogin()
    }
}
