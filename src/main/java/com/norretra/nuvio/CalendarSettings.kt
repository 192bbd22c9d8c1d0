/*
 * Process-wide singleton holding Compose snapshot state for the calendar: an on/off map per filter
 * option and an integer view mode, so composables reading them recompose when they change.
 */
package com.norretra.nuvio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap

object CalendarSettings {

    private val _enabled = mutableStateMapOf<CalendarFilterOption, Boolean>().apply {
        CalendarFilterOption.values().forEach { put(it, true) }
    }

    val enabled: SnapshotStateMap<CalendarFilterOption, Boolean> get() = _enabled

    var viewMode by mutableStateOf(0)

    /**
     * A missing key counts as enabled, matching the all-true seed.
     */
    fun isEnabled(option: CalendarFilterOption): Boolean =
        _enabled[option] ?: true
}
