package com.norretra.nuvio

internal suspend fun nuvioAbmelden() {
    val sitzung = NuvioSitzung
    // Nothing from abmelden is passed on, so callers get no error state.
    sitzung.abmelden()
}
