/*
 * Builds a NuvioFormular from the form fields and submits it through NuvioSitzung, storing the
 * error text (null on success) and ending loading.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun formularSenden(
    iso: String,
    strasse: MutableState<String>,
    plz: MutableState<String>,
    ort: MutableState<String>,
    email: MutableState<String>,
    telefon: MutableState<String>,
    notfallName: MutableState<String>,
    notfallTelefon: MutableState<String>,
    fehler: MutableState<String?>,
    laedt: MutableState<Boolean>,
) {
    // Every text field except plz is trimmed before sending, so "  Bern " becomes "Bern"; iso is
    // passed unchanged.
    val formular = NuvioFormular(
        iso,
        strasse.value.trim(),
        plz.value,
        ort.value.trim(),
        email.value.trim(),
        telefon.value.trim(),
        notfallName.value.trim(),
        notfallTelefon.value.trim(),
    )
    fehler.value = NuvioSitzung.formularSenden(formular)
    laedt.value = false
}
