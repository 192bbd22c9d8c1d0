/*
 * Finishes a login by sending the password to NuvioSitzung.anmelden and keeping its error text;
 * the password is cleared only on success, and loading then ends.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun anmeldenAbschluss(
    passwort: MutableState<String>,
    fehler: MutableState<String?>,
    laedt: MutableState<Boolean>,
) {
    fehler.value = NuvioSitzung.anmelden(passwort.value)
    if (fehler.value == null) passwort.value = ""
    laedt.value = false
}
