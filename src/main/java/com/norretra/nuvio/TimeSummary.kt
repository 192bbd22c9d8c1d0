package com.norretra.nuvio

/**
 * Soll, Ist und Saldo einer Zeitnachweis-Übersicht, schon als Text formatiert.
 */
data class TimeSummary(val target: String, val actual: String, val balance: String)
