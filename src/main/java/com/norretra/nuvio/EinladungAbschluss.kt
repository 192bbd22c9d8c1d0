/*
 * Redeems an invitation code with the entered first name, last name and password through
 * NuvioSitzung, then stores the returned error text, or null on success.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun einladungAbschluss(
    code: MutableState<String>,
    vorname: MutableState<String>,
    nachname: MutableState<String>,
    passwort: MutableState<String>,
    fehler: MutableState<String?>,
    laedt: MutableState<Boolean>,
) {
    fehler.value = NuvioSitzung.einladungEinloesen(
        code.value,
        vorname.value,
        nachname.value,
        passwort.value,
    )
    // Loading ends whether or not an error came back.
    laedt.value = false
}
