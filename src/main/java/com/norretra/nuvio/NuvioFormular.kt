package com.norretra.nuvio

/** Persönliches Formular. */
data class NuvioFormular(
    val geburtsdatumIso: String,
    val strasse: String,
    val plz: String,
    val ort: String,
    val email: String,
    val telefon: String?,
    val notfallName: String?,
    val notfallTelefon: String?,
)
