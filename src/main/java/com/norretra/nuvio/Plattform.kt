/*
 * Locale-free number formatting helpers.
 */
package com.norretra.nuvio

import kotlin.math.abs
import kotlin.math.roundToLong

/** Two-digit zero padding. */
internal fun pad2(value: Int): String = value.toString().padStart(2, '0')

/** Fixed two-decimal rendering without locale-dependent formatting. */
internal fun formatDecimal2(value: Double): String {
    val scaled = (abs(value) * 100).roundToLong()
    // Checking scaled keeps values that round to zero, such as -0.004, from printing as -0.00.
    val sign = if (value < 0 && scaled != 0L) "-" else ""
    val whole = scaled / 100
    val frac = pad2((scaled % 100).toInt())
    return "$sign$whole.$frac"
}
