/*
 * Per-channel options: enabled by default, with an optional custom display name.
 */
package com.jetbrains.toolbox.datamodel

data class ChannelSettings(val enabled: Boolean = true, val customName: String? = null)
