/*
 * Describes one month's pay in cents and derives German display strings plus itemised earnings and
 * deduction lines from it. Every month-based property indexes germanMonths with month - 1, so
 * month must be 1..12.
 */
package com.norretra.nuvio

import kotlin.math.roundToLong

data class Payslip(
    val year: Int,
    val month: Int,
    val grossCents: Long,
    val deductionCents: Long,
    val type: String = "Reguläre Abrechnung",
    val employment: String = "Hauptbeschäftigung"
) {
    val payoutCents: Long get() = grossCents - deductionCents
    val title: String get() = "${germanMonths[month - 1]} $year"
    val shortPeriod: String get() = germanMonths[month - 1].take(3) + ". " + year
    val paymentDate: String get() = "25." + pad2(month) + "." + year
    val period: String get() = "01." + pad2(month) + "." + year + " – " + pad2(daysInMonth(year, month)) + "." + pad2(month) + "." + year
    val fileName: String get() = "Entgeltnachweis_${germanMonths[month - 1]}_${year}.pdf"

    val earnings: List<Pair<String, Long>> get() {
        val base = 320000L
        val shift = 45000L
        // Whatever gross is above the fixed base and shift amounts lands here, so a gross below
        // 4650.00 makes this negative.
        val other = grossCents - base - shift
        return listOf("Grundentgelt" to base, "Schichtzuschlag" to shift, "Sonstige Bezüge" to other)
    }

    val deductions: List<Pair<String, Long>> get() {
        val parts = listOf(
            "Lohnsteuer" to 0.425,
            "Solidaritätszuschlag" to 0.0,
            "Krankenversicherung" to 0.203,
            "Rentenversicherung" to 0.238,
            "Arbeitslosenversicherung" to 0.036,
            "Pflegeversicherung" to 0.098
        )
        var remaining = deductionCents
        return parts.mapIndexed { index, (name, share) ->
            val amount = if (index == parts.lastIndex) remaining else (deductionCents * share).roundToLong()
            remaining -= amount
            name to amount
        }
    }
}
