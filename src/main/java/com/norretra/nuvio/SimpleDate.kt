package com.norretra.nuvio

import java.util.Calendar
import java.util.TimeZone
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
    val shortLabel: String get() = "${pad2(day)}.${pad2(month)}."

    /** "16.07.2024" */
    val fullLabel: String get() = "${pad2(day)}.${pad2(month)}.$year"

    /** "Dienstag, 16. Juli 2024" */
    val longLabel: String get() = "${germanWeekdays[weekdayIndex]}, ${pad2(day)}. ${germanMonths[month - 1]} $year"
}

val germanMonths = listOf(
    "Januar", "Februar", "März", "April", "Mai", "Juni",
    "Juli", "August", "September", "Oktober", "November", "Dezember",
)

/** Indiziert wie [SimpleDate.weekdayIndex]: 0 = Montag … 6 = Sonntag. */
val germanWeekdays = listOf("Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag")

private fun isLeapYear(year: Int): Boolean = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0

/** Tage im Monat (1 … 12), Schaltjahre eingerechnet. */
fun daysInMonth(year: Int, month: Int): Int = when (month) {
    2 -> if (isLeapYear(year)) 29 else 28
    4, 6, 9, 11 -> 30
    else -> 31
}

/** 53 ISO-Wochen hat ein Jahr, das donnerstags beginnt, oder ein Schaltjahr, das mittwochs beginnt. */
fun weeksInYear(year: Int): Int {
    val jan1 = SimpleDate(year, 1, 1).weekdayIndex
    return if (jan1 == 3 || (jan1 == 2 && isLeapYear(year))) 53 else 52
}

/** Heutiges Datum in der Zeitzone des Geräts. */
fun todayDate(): SimpleDate {
    val c = Calendar.getInstance()
    return SimpleDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
}

/** "Dienstag, 16. Juli" für den Kopf der Startseite. */
fun SimpleDate.homeLabel(): String = "${germanWeekdays[weekdayIndex]}, $day. ${germanMonths[month - 1]}"

/** Mitternacht UTC dieses Tages, wie der DatePicker seine Auswahl angibt. */
fun toUtcMillis(date: SimpleDate): Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
    clear()
    set(date.year, date.month - 1, date.day)
    timeInMillis
}

fun simpleDateFromUtcMillis(millis: Long): SimpleDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
    timeInMillis = millis
    SimpleDate(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
}

/** Ostersonntag nach der Gaußschen Regel in der Fassung von Meeus/Jones/Butcher (gregorianisch). */
private fun easterSunday(year: Int): SimpleDate {
    val a = year % 19
    val b = year / 100
    val c = year % 100
    val d = b / 4
    val e = b % 4
    val f = (b + 8) / 25
    val g = (b - f + 1) / 3
    val h = (19 * a + b - d - g + 15) % 30
    val i = c / 4
    val k = c % 4
    val l = (32 + 2 * e + 2 * i - h - k) % 7
    val m = (a + 11 * h + 22 * l) / 451
    val month = (h + l - 7 * m + 114) / 31
    val day = (h + l - 7 * m + 114) % 31 + 1
    return SimpleDate(year, month, day)
}

/** Name des gesetzlichen Feiertags in NRW an diesem Tag, sonst null. */
fun nrwHolidayName(date: SimpleDate): String? = when (date.month to date.day) {
    1 to 1 -> "Neujahr"
    5 to 1 -> "Tag der Arbeit"
    10 to 3 -> "Tag der Deutschen Einheit"
    11 to 1 -> "Allerheiligen"
    12 to 25 -> "1. Weihnachtstag"
    12 to 26 -> "2. Weihnachtstag"
    // Die beweglichen Feiertage liegen alle im selben Jahr wie Ostern (spätestens Fronleichnam im Juni).
    else -> when (date.dayOfYear - easterSunday(date.year).dayOfYear) {
        -2 -> "Karfreitag"
        1 -> "Ostermontag"
        39 -> "Christi Himmelfahrt"
        50 -> "Pfingstmontag"
        60 -> "Fronleichnam"
        else -> null
    }
}
