/*
 * Records one absence: its status and the dates it spans.
 */
package com.norretra.nuvio

data class TeamAbsence(val status: TeamStatus, val start: SimpleDate, val end: SimpleDate)
