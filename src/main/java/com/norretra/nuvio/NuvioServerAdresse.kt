package com.norretra.nuvio

/**
 * Zentrale Adresse des Nuvio-Servers.
 */
object NuvioServerAdresse {
    /**
     * STANDARD_BASIS stays fixed, while basis can be reassigned at runtime.
     */
    const val STANDARD_BASIS = "https://server.example"

    /** Basisadresse des Servers. */
    var basis: String = STANDARD_BASIS

    /** Pfad der Firma. */
    var firmaPfad: String = ""
}
