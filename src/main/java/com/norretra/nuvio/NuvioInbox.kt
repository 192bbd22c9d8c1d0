/*
 * Holds one process-wide inbox in Compose state collections, so the UI recomposes on changes; new
 * items go to index 0, read IDs and completion dates are kept apart from the items by ID, and both
 * counters are recomputed on each access.
 */
package com.norretra.nuvio

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf

/**
 * Eigene In-App-Inbox.
 * Gelesen-/Erledigt-Status wird lokal pro Item gehalten.
 */
object NuvioInbox {
    val items = mutableStateListOf<InboxItem>()          // neueste Nachricht ganz oben
    private val readIds = mutableStateListOf<String>()
    private val doneDates = mutableStateMapOf<String, String>()

    private var loaded = false
    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
    }

    fun all(): List<InboxItem> { ensureLoaded(); return items }
    fun find(id: String): InboxItem? = all().find { it.id == id }

    fun add(item: InboxItem) { ensureLoaded(); items.add(0, item) }

    fun isRead(id: String) = readIds.contains(id)
    fun isDone(id: String) = doneDates.containsKey(id)
    fun doneDate(id: String): String? = doneDates[id]

    /**
     * The check keeps readIds free of duplicates.
     */
    fun markRead(id: String) { if (!readIds.contains(id)) readIds.add(id) }
    fun complete(id: String) {
        // A repeat call overwrites the stored date, and marking read removes the item from
        // unreadCount.
        doneDates[id] = todayDate().fullLabel
        markRead(id)
    }

    val openTaskCount: Int get() = all().count { it.kind == InboxKind.TASK && !isDone(it.id) }
    val unreadCount: Int get() = all().count { !isRead(it.id) && !isDone(it.id) }
}
