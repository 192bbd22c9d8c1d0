/*
 * Holds a member's initials, name and absences, with a date lookup.
 */
package com.norretra.nuvio

data class TeamMember(
    val initials: String,
    val name: String,
    val absences: List<TeamAbsence> = emptyList()
) {
    /**
     * The first absence whose inclusive start..end range contains date wins; returns null when
     * none does.
     */
    fun absenceOn(date: SimpleDate): TeamAbsence? =
        absences.firstOrNull { date in it.start..it.end }
}
