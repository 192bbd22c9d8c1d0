/*
 * Holds a Compose-observable ID list that toggle changes in place.
 */
package com.norretra.nuvio

import androidx.compose.runtime.mutableStateListOf

/**
 * Gemerkte Schnellzugriffe, in-memory.
 */
object NuvioFavorites {
    val ids = mutableStateListOf("absence", "payslips", "time")
    /**
     * A removed and then re-added ID goes to the end of the list.
     */
    fun toggle(id: String) { if (ids.contains(id)) ids.remove(id) else ids.add(id) }
}
