/*
 * Immutable value pairing a company name with a URL string.
 */
package com.jetbrains.tbe.config.machine

data class TbeMachineConfig(val companyName: String, val url: String)
