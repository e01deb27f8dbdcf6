/*
 * Snapshot of tool state: local and auto entries, feed items, and action progress keyed by string.
 * Everything is empty by default.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ActionProgress

data class ApplicationManagerModel(
    val local: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
    val auto: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
    val feed: List<RemoteFeedItem> = emptyList(),
    val progress: Map<String, ActionProgress> = emptyMap(),
)
