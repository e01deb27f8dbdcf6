/*
 * Holds a link's id, its title and the URL it points to.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelAdditionalLink(val id: String, val title: String, val url: String)
