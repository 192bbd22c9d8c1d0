/*
 * Holds one day of a time record, with hours kept as preformatted text but overtime as a Double.
 */
package com.norretra.nuvio

/**
 * Every field except shortDay and fullDate has an empty, zero or false default.
 */
data class TimeDayEntry(
    val shortDay: String,
    val fullDate: String,
    val bookings: List<TimeBooking> = emptyList(),
    val absenceReason: String = "",
    val program: String = "",
    val workedHours: String = "",
    val targetHours: String = "",
    val pauseHours: String = "",
    val overtime: Double = 0.0,
    val totalTime: String = "",
    val totalPause: String = "",
    val isWeekend: Boolean = false
)
