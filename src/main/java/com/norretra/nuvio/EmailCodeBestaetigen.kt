/*
 * Confirms the email with the entered code through NuvioSitzung, stores the returned error text or
 * null, then clears the loading flag.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun emailCodeBestaetigen(
    code: MutableState<String>,
    fehler: MutableState<String?>,
    laedt: MutableState<Boolean>,
) {
    fehler.value = NuvioSitzung.emailBestaetigen(code.value)
    laedt.value = false
}
