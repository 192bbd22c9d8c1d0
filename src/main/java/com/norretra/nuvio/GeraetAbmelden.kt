/*
 * Signs a device out; on success it increments neuLaden (for example from 3 to 4), otherwise it
 * stores the error text.
 */
package com.norretra.nuvio

import androidx.compose.runtime.MutableState

internal suspend fun geraetAbmelden(
    geraet: NuvioGeraet,
    fehler: MutableState<String?>,
    neuLaden: MutableState<Int>,
) {
    val f = NuvioSitzung.geraetAbmelden(geraet)
    if (f != null) fehler.value = f else neuLaden.value += 1
}
