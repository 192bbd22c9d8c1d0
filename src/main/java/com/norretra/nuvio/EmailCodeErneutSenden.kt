/*
 * Asks NuvioSitzung to send a new email code and reports the outcome through one of two states.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun emailCodeErneutSenden(
    erfolg: MutableState<String?>,
    fehler: MutableState<String?>,
) {
    val f = NuvioSitzung.emailCodeErneut()
    // A null result means success, and the fixed hint goes to erfolg; otherwise the result is the
    // error text.
    if (f == null) {
        erfolg.value = "Ein neuer Code ist unterwegs. Schau auch im Spam-Ordner nach."
    } else {
        fehler.value = f
    }
}
