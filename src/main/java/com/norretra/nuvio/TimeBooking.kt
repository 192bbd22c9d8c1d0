/*
 * Holds one time entry as strings, optionally flagged as a break.
 */
package com.norretra.nuvio

data class TimeBooking(
    val start: String,
    val end: String,
    val duration: String,
    val isBreak: Boolean = false
)
