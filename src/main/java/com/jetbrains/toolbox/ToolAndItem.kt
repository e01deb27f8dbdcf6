/*
 * Pairs a feed item with its shown name, which defaults to name and version.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem

data class ToolAndItem(val item: RemoteFeedItem, val displayName: String = item.nameAndVersion)
