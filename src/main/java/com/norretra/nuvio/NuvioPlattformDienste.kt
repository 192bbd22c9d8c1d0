package com.norretra.nuvio

/**
 * Plattform-Brücke.
 *
 * Jede Plattform stellt diese Schnittstelle bereit; der gemeinsame Code nutzt sie,
 * ohne zu wissen, wie sie auf der jeweiligen Plattform umgesetzt ist.
 */
interface NuvioPlattformDienste {
    /**
     * Schickt eine Anfrage an den Server. Die Antwort kommt über [empfaenger].
     */
    fun anfrage(
        methode: String,
        url: String,
        body: String?,
        token: String?,
        empfaenger: NuvioAntwortEmpfaenger,
    )

    /** Ob auf diesem Gerät bereits ein Schlüssel liegt. */
    fun schluesselVorhanden(): Boolean

    /** Erzeugt einen Schlüssel und liefert seinen öffentlichen Teil; leer, wenn es nicht ging. */
    fun schluesselErzeugen(): String

    /** Entfernt den Schlüssel vom Gerät. */
    fun schluesselLoeschen()

    /** Signiert [nachricht]; leer, wenn es keinen Schlüssel gibt. */
    fun signieren(nachricht: String): String
}
