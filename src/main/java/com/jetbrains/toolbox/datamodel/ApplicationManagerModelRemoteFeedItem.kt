/*
 * Gives RemoteFeedItem a second name; both refer to the same type.
 */
package com.jetbrains.toolbox.datamodel

typealias ApplicationManagerModelRemoteFeedItem = RemoteFeedItem
