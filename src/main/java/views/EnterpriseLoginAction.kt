/*
 * Wraps the start of an enterprise login as a callable object that hands the stored machine
 * configuration to the enterprise account provider.
 */
package views

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountProvider

internal class EnterpriseLoginAction(
    private val enterpriseAccountProvider: ToolboxEnterpriseAccountProvider,
    private val actualConfig: TbeMachineConfig,
) {
    operator fun invoke() {
        enterpriseAccountProvider.initiateLogin(actualConfig)
    }
}
