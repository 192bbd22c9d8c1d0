/*
 * Immutable value type in which angemeldetAm and zuletztAktiv may be null.
 */
package com.norretra.nuvio

data class NuvioGeraet(
    val id: String,
    val bezeichnung: String,
    val angemeldetAm: String?,
    val zuletztAktiv: String?,
    val diesesGeraet: Boolean,
)
