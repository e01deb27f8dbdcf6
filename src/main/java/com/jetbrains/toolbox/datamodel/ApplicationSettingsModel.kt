/*
 * Wraps the IntelliJModel settings of one installed tool.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationSettingsModel(val model: IntelliJModel)
