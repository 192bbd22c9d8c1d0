/*
 * Distinguishes three day states: working, off, or absent with a TeamStatus.
 */
package com.norretra.nuvio

sealed class TeamCell {
    object Work : TeamCell()

    object Off : TeamCell()

    data class Absent(val status: TeamStatus) : TeamCell()
}
