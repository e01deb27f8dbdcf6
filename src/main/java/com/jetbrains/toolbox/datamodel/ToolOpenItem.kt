/*
 * Names an item a tool can open, with feedItem kept as a string.
 */
package com.jetbrains.toolbox.datamodel

data class ToolOpenItem(val name: String, val feedItem: String)
