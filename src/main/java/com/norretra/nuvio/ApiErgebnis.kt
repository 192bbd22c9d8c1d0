package com.norretra.nuvio

/**
 * Ergebnis eines API-Zugriffs: entweder die geparste Antwort oder ein
 * Fehler mit dem Status-Code, dem (falls vorhanden) maschinenlesbaren
 * `code` und einer Nachricht.
 */
sealed class ApiErgebnis<out T> {
    data class Ok<out T>(val wert: T) : ApiErgebnis<T>()
    /**
     * Fehler is typed ApiErgebnis<Nothing>, and because T is declared `out`, one Fehler fits any
     * ApiErgebnis<T>.
     */
    data class Fehler(val status: Int, val code: String?, val nachricht: String) : ApiErgebnis<Nothing>()
}
