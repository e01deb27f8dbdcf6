/*
 * Identifies an installed tool by its application id and channel id together.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationIdAndChannel(val applicationId: String, val channelId: String)
