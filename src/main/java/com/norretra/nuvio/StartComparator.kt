/*
 * Orders NuvioCalendarEvent instances ascending by start via compareValues, which ranks a null
 * start before any value.
 */
package com.norretra.nuvio

import kotlin.comparisons.compareValues

class StartComparator : Comparator<NuvioCalendarEvent> {
    override fun compare(
        first: NuvioCalendarEvent,
        second: NuvioCalendarEvent
    ): Int {
        return compareValues(first.start, second.start)
    }
}
