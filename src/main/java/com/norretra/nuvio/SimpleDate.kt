package com.norretra.nuvio

import kotlin.comparisons.compareValuesBy

/**
 * Ordering by year, then month, then day is what lets start..end ranges test membership.
 */
data class SimpleDate(val year: Int, val month: Int, val day: Int) : Comparable<SimpleDate> {
    override fun compareTo(other: SimpleDate): Int =
        compareValuesBy(this, other, SimpleDate::year, SimpleDate::month, SimpleDate::day)

    /** Wochentag, 0 = Montag … 6 = Sonntag. */
    val weekdayIndex: Int
        get() {
            // Per-month offsets for the weekday sum; January and February count toward the
            // previous year.
            val t = intArrayOf(0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4)
            val y = if (month < 3) year - 1 else year
            // Example 16.07.2024: 2024+506-20+5+5+16 = 2536, which mod 7 gives 2 (Tuesday), later
            // shifted to 1.
            val raw = (y + y / 4 - y / 100 + y / 400 + t[month - 1] + day) % 7
            // raw liefert 0 = Sonntag …; auf Mo = 0 … So = 6 umbiegen
            return (raw + 6) % 7
        }

    val isWeekend: Boolean get() = weekdayIndex >= 5

    /** Tag des Jahres, beginnend bei 1. */
    val dayOfYear: Int
        get() {
            var d = day
            for (m in 1 until month) d += daysInMonth(year, m)
            return d
        }

    /** ISO-Kalenderwoche (Woche beginnt montags). */
    val isoWeek: Int
        get() {
            val doy = dayOfYear
            val mo = weekdayIndex + 1 // 1 = Mo … 7 = So
            // Example 16.07.2024: day 198, Tuesday mo=2, (198-2+10)/7 = 29.
            val week = (doy - mo + 10) / 7
            return when {
                // Early January days can belong to the previous year's last week, and late
                // December days to week 1.
                week < 1 -> weeksInYear(year - 1)
                week > weeksInYear(year) -> 1
                else -> week
            }
        }

    /**
     * Walks one day at a time, so cost grows with |days|; zero returns an equal copy.
     */
    fun plusDays(days: Int): SimpleDate {
        var d = SimpleDate(year, month, day)
        val step = if (days >= 0) 1 else -1
        var remaining = days
        while (remaining != 0) {
            d = when {
                step > 0 && d.day + 1 > daysInMonth(d.year, d.month) -> when {
                    d.month + 1 > 12 -> SimpleDate(d.year + 1, 1, 1)
                    else -> SimpleDate(d.year, d.month + 1, 1)
                }
                step < 0 && d.day - 1 < 1 -> when {
                    d.month - 1 < 1 -> SimpleDate(d.year - 1, 12, daysInMonth(d.year - 1, 12))
                    else -> SimpleDate(d.year, d.month - 1, daysInMonth(d.year, d.month - 1))
                }
                else -> SimpleDate(d.year, d.month, d.day + step)
            }
            remaining -= step
        }
        return d
    }

    /** Montag der Woche, in die dieses Datum fällt. */
    fun startOfWeek(): SimpleDate = plusDays(-weekdayIndex)

    /** "16.07." */
    fun getShortLabel(): String = "${pad2(day)}.${pad2(month)}."

    /** "16.07.2024" */
    fun getFullLabel(): String = "${pad2(day)}.${pad2(month)}.$year"

    /** "Dienstag, 16. Juli 2024" */
    fun getLongLabel(): String = "${germanWeekdays[weekdayIndex]}, ${pad2(day)}. ${germanMonths[month - 1]} $year"
}
