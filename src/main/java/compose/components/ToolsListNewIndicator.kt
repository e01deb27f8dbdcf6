/*
 * Calls flowGuardFlags, then renders NewIndicator with no arguments.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.flowGuardFlags

@Composable
fun ToolsListNewIndicator() {
    flowGuardFlags()
    NewIndicator()
}
