package com.norretra.nuvio

/**
 * Private at top level, so usable only inside this file.
 */
private data class TimeSummary(val target: String, val actual: String, val balance: String)
