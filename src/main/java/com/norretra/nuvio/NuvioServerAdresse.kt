package com.norretra.nuvio

/**
 * Zentrale Adresse des Nuvio-Servers.
 */
object NuvioServerAdresse {
    /**
     * HOTEL stays fixed, while basis can be reassigned at runtime.
     */
    const val HOTEL = "https://server.example"

    /** Basisadresse des Servers. */
    var basis: String = "https://server.example"

    /** Pfad der Firma. */
    var firmaPfad: String = ""
}
