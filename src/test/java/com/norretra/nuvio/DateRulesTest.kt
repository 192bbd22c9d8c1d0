/*
 * Unit tests for the date rules: NRW public holidays, SimpleDate arithmetic and labels, absence
 * calculation and its day formatting, team-member absence lookup, and event ordering by
 * StartComparator. A small helper takes day, month and year in German reading order. Most checks
 * compare exact values at month, year and leap-year boundaries.
 */
package com.norretra.nuvio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** Datumsregeln: NRW-Feiertage, SimpleDate, Abwesenheitsberechnung, Teamabwesenheit, Terminreihenfolge. */
class DateRulesTest {
    /**
     * Reorders the arguments, because SimpleDate takes the year first.
     */
    private fun d(day: Int, month: Int, year: Int) = SimpleDate(year, month, day)

    @Test fun nrwHolidaysOverAYearIncludingEasterBoundDays() {
        val found = mutableMapOf<String, String>()
        // Walks the whole year one day at a time and records every day nrwHolidayName names, keyed
        // by its label. This checks that there are no extra holidays as well as no missing ones.
        var day = d(1, 1, 2026)
        while (day.year == 2026) {
            nrwHolidayName(day)?.let { found[day.fullLabel] = it }
            day = day.plusDays(1)
        }
        assertEquals(
            mapOf(
                "01.01.2026" to "Neujahr", "03.04.2026" to "Karfreitag", "06.04.2026" to "Ostermontag",
                "01.05.2026" to "Tag der Arbeit", "14.05.2026" to "Christi Himmelfahrt", "25.05.2026" to "Pfingstmontag",
                "04.06.2026" to "Fronleichnam", "03.10.2026" to "Tag der Deutschen Einheit", "01.11.2026" to "Allerheiligen",
                "25.12.2026" to "1. Weihnachtstag", "26.12.2026" to "2. Weihnachtstag",
            ),
            found,
        )
        // Ostern am 31.03.2024 (Schaltjahr, Karfreitag im März) und am 24.04.2011 (spätes Ostern).
        assertEquals("Karfreitag", nrwHolidayName(d(29, 3, 2024)))
        assertEquals("Ostermontag", nrwHolidayName(d(1, 4, 2024)))
        assertEquals("Fronleichnam", nrwHolidayName(d(30, 5, 2024)))
        assertEquals("Pfingstmontag", nrwHolidayName(d(13, 6, 2011)))
        assertEquals("Fronleichnam", nrwHolidayName(d(23, 6, 2011)))
        assertNull(nrwHolidayName(d(31, 3, 2024))) // Ostersonntag ist in NRW kein gesetzlicher Feiertag
    }

    @Test fun simpleDateRules() {
        // weekdayIndex counts from 0 on Monday to 6 on Sunday; the four dates are a Tuesday, a
        // Saturday, a Thursday and a Sunday.
        assertEquals(1, d(16, 7, 2024).weekdayIndex)
        assertEquals(5, d(1, 1, 2000).weekdayIndex)
        assertEquals(3, d(29, 2, 2024).weekdayIndex)
        assertEquals(6, d(1, 3, 2026).weekdayIndex)
        // ISO-Wochen am Jahreswechsel: 2020 und 2026 haben 53 Wochen, 2024 nicht.
        assertEquals(53, d(1, 1, 2021).isoWeek)
        // Late-December days that fall in a week whose Thursday lies in the next year count as
        // week 1, and early-January days can belong to the old year's week 53.
        assertEquals(1, d(30, 12, 2024).isoWeek)
        assertEquals(1, d(29, 12, 2025).isoWeek)
        assertEquals(53, d(31, 12, 2026).isoWeek)
        assertEquals(53, d(3, 1, 2027).isoWeek)
        assertEquals(1, d(4, 1, 2027).isoWeek)
        assertEquals(29, d(16, 7, 2024).isoWeek)
        // plusDays über Monats- und Jahresgrenzen, Schalttag inklusive
        assertEquals(d(29, 2, 2024), d(28, 2, 2024).plusDays(1))
        assertEquals(d(1, 3, 2025), d(28, 2, 2025).plusDays(1))
        assertEquals(d(29, 2, 2024), d(1, 3, 2024).plusDays(-1))
        assertEquals(d(31, 12, 2024), d(1, 1, 2025).plusDays(-1))
        assertEquals(d(4, 1, 2026), d(15, 12, 2025).plusDays(20))
        assertEquals(d(15, 12, 2025), d(4, 1, 2026).plusDays(-20))
        // startOfWeek returns the Monday of the week, which can fall in the previous year; a
        // Monday returns itself.
        assertEquals(d(30, 12, 2024), d(1, 1, 2025).startOfWeek())
        assertEquals(d(5, 10, 2026), d(5, 10, 2026).startOfWeek())
        assertEquals(d(5, 10, 2026), d(11, 10, 2026).startOfWeek())
        // Labels und die UTC-Millisekunden des Datumswählers
        assertEquals("03.10.", d(3, 10, 2026).shortLabel)
        assertEquals("Samstag, 03. Oktober 2026", d(3, 10, 2026).longLabel)
        // One day after the epoch is 24 × 3,600,000 = 86,400,000 ms.
        assertEquals(86_400_000L, toUtcMillis(d(2, 1, 1970)))
        // An extra hour still maps back to the same date, so the conversion rounds down to the
        // day.
        assertEquals(d(29, 2, 2024), simpleDateFromUtcMillis(toUtcMillis(d(29, 2, 2024)) + 3_600_000L))
    }

    @Test fun absenceCalculationAndFormatDays() {
        // Fr–Mo: der Feiertag am Samstag zählt nur als Wochenende.
        assertEquals(AbsenceCalculation(4, 2.0, 2, emptyList()), calculateAbsence(d(2, 10, 2026), d(5, 10, 2026), false))
        // Do–Mo über Weihnachten: 25.12. ist ein Freitag und zählt als Feiertag.
        assertEquals(
            AbsenceCalculation(5, 2.0, 2, listOf(d(25, 12, 2026) to "1. Weihnachtstag")),
            calculateAbsence(d(24, 12, 2026), d(28, 12, 2026), false),
        )
        // The half-day flag halves a single working day to 0.5. On a holiday the result is 0, and
        // over two days the flag still gives 2.0.
        assertEquals(0.5, calculateAbsence(d(7, 10, 2026), d(7, 10, 2026), true).workDays, 0.0)
        assertEquals(0.0, calculateAbsence(d(3, 4, 2026), d(3, 4, 2026), true).workDays, 0.0)
        assertEquals(2.0, calculateAbsence(d(7, 10, 2026), d(8, 10, 2026), true).workDays, 0.0)
        // An end before the start gives all zeros.
        assertEquals(AbsenceCalculation(0, 0.0, 0, emptyList()), calculateAbsence(d(8, 10, 2026), d(7, 10, 2026), false))
        // Exactly 1 gets the singular "Tag", and fractions use a decimal comma.
        assertEquals("1 Tag", formatDays(1.0))
        assertEquals("0 Tage", formatDays(0.0))
        assertEquals("0,5 Tage", formatDays(0.5))
        assertEquals("2,5 Tage", formatDays(2.5))
    }

    @Test fun teamAbsenceAndStartOrder() {
        val trip = TeamAbsence(TeamStatus.BUSINESS_TRIP, d(5, 10, 2026), d(7, 10, 2026))
        val sick = TeamAbsence(TeamStatus.SICK, d(7, 10, 2026), d(9, 10, 2026))
        val member = TeamMember("MK", "Mara Keller", listOf(trip, sick))
        // Both ends of an absence count. On a day covered by two absences, the one listed first is
        // returned.
        assertSame(trip, member.absenceOn(d(5, 10, 2026)))
        assertSame(trip, member.absenceOn(d(7, 10, 2026)))
        assertSame(sick, member.absenceOn(d(9, 10, 2026)))
        assertNull(member.absenceOn(d(4, 10, 2026)))
        assertNull(member.absenceOn(d(10, 10, 2026)))

        val late = NuvioCalendarEvent(CalendarEventType.COMPANY, "Inventur", d(1, 11, 2026))
        val early = NuvioCalendarEvent(CalendarEventType.HOLIDAY, "Tag der Deutschen Einheit", d(3, 10, 2026))
        val alsoEarly = NuvioCalendarEvent(CalendarEventType.SHIFT, "Frühschicht", d(3, 10, 2026))
        val newYear = NuvioCalendarEvent(CalendarEventType.HOLIDAY, "Neujahr", d(1, 1, 2027))
        // Events sort by date only. sortedWith is stable, so events on the same date keep their
        // input order, whatever their type.
        assertEquals(listOf(early, alsoEarly, late, newYear), listOf(newYear, late, early, alsoEarly).sortedWith(StartComparator()))
        assertEquals(listOf(alsoEarly, early), listOf(alsoEarly, early).sortedWith(StartComparator()))
    }
}
