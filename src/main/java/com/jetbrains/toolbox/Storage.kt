/*
 * Holds per-key flags for showing project lists, empty by default.
 */
package com.jetbrains.toolbox

data class Storage(val displayProjectLists: Map<String, Boolean> = emptyMap())
