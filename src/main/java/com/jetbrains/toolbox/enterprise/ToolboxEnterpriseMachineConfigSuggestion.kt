/*
 * Bundles one machine configuration into a value-compared data holder.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.tbe.config.machine.TbeMachineConfig

data class ToolboxEnterpriseMachineConfigSuggestion(val config: TbeMachineConfig)
