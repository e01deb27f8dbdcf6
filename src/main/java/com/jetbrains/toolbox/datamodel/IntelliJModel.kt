/*
 * Holds the configured xmx value next to its default, both as strings.
 */
package com.jetbrains.toolbox.datamodel

data class IntelliJModel(val xmx: String, val defaultXmx: String)
