package com.norretra.nuvio

/**
 * Ein Eintrag im Nuvio-Kalender. Label, Farben, Icon und Filter kommen aus dem Typ; start ordnet
 * die Einträge (StartComparator).
 */
data class NuvioCalendarEvent(
    val type: CalendarEventType,
    val title: String,
    val start: SimpleDate
)
