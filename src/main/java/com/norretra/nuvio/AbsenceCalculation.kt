/*
 * Holds the computed totals of an absence span and the holidays falling within it.
 */
package com.norretra.nuvio

data class AbsenceCalculation(
    val calendarDays: Int,
    val workDays: Double,
    val weekendDays: Int,
    val holidays: List<Pair<SimpleDate, String>>
)
