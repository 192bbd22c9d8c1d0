package com.norretra.nuvio

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * NuvioApi — die Portal-API auf `/app/...`.
 *
 * Anfragen laufen über die [dienste] der Plattform. Hier liegt nur die reine,
 * plattformneutrale Logik: Endpunkt-URL bauen, Antwort auswerten, Fehler auf
 * einheitliche [ApiErgebnis] abbilden.
 */
class NuvioApi(
    private val dienste: () -> NuvioPlattformDienste = { NuvioDienste.plattform },
    private val basis: () -> String = { NuvioServerAdresse.basis },
    private val firmaPfad: () -> String = { NuvioServerAdresse.firmaPfad },
) {
    /** Ergebnis einer geglückten Einladungs-Einlösung. */
    data class Eingeloest(
        val token: String, val geraetId: String, val firmaPfad: String, val firmaName: String?,
    )

    // ------------------------------------------------------ Anfrage-Kern

    /** Führt eine Anfrage aus → HTTP-Status + Body-Text. Ein Fehler beim Absenden ergibt Status 0. */
    private suspend fun senden(
        methode: String, pfad: String, body: Map<String, Any?>?, token: String?,
    ): Pair<Int, String> = suspendCancellableCoroutine { k ->
        val bodyText = body?.let { NuvioJson.schreiben(it) }
        try {
            val basis = basis()
            // Einlösen läuft ohne Firmenpfad, alle anderen Endpunkte hängen ihn an.
            val pfadAnteil = if (pfad == EINLOESEN) "" else firmaPfad()
            // For example, "/app/ich" becomes basis + firmaPfad + "/app/ich", while the redeem
            // endpoint becomes basis + "/app/einladung/einloesen".
            val url = "$basis$pfadAnteil$pfad"
            dienste().anfrage(methode, url, bodyText, token, object : NuvioAntwortEmpfaenger {
                override fun fertig(status: Int, text: String) {
                    // The isActive check makes sure the continuation resumes only once. It also
                    // covers a callback that arrives after the caller was cancelled, or after the
                    // catch below has already resumed it.
                    if (k.isActive) k.resume(status to text)
                }
            })
        } catch (e: Exception) {
            // Status 0 marks a request that never got sent, and the exception message goes into
            // the body text. fehlerAusAntwort therefore also receives status 0.
            if (k.isActive) k.resume(0 to (e.message ?: ""))
        }
    }

    /** Anfrage → erwartete bei 2xx den JSON-Body, sonst ein einheitlicher Fehler. */
    private suspend fun <T> anfrage(
        methode: String, pfad: String, body: Map<String, Any?>? = null, token: String? = null,
        auswerten: (Any?) -> T,
    ): ApiErgebnis<T> {
        val (status, text) = senden(methode, pfad, body, token)
        if (status !in 200..299) return fehlerAusAntwort(status, text)
        return try {
            // A blank body gives null. Endpoints that return Unit still succeed on an empty reply.
            // In the others, obj(null) yields an empty map, so a required field then fails.
            val json = if (text.isBlank()) null else NuvioJson.lesen(text)
            ApiErgebnis.Ok(auswerten(json))
        } catch (e: Exception) {
            // This also catches the error() calls in the evaluation lambdas. A missing required
            // field reports as an unreadable response, with the original 2xx status.
            ApiErgebnis.Fehler(status, "antwort_unlesbar", "Die Antwort des Servers war nicht lesbar.")
        }
    }

    // Anything that is not a map becomes an empty map, so a wrong shape shows up as a missing
    // field, not as a cast exception.
    @Suppress("UNCHECKED_CAST")
    private fun obj(x: Any?): Map<String, Any?> = (x as? Map<String, Any?>) ?: emptyMap()

    // ---------------------------------------------------------- Endpunkte

    /** 1) Einladungscode einlösen — Gerätebindung + Konto-Anlage. Ohne Token. */
    suspend fun einladungEinloesen(
        code: String,
        vorname: String,
        nachname: String,
        passwort: String,
        oeffentlicherSchluessel: String,
        geraetBezeichnung: String,
    ): ApiErgebnis<Eingeloest> = anfrage(
        "POST",
        EINLOESEN,
        body = mapOf(
            "code" to code,
            "vorname" to vorname,
            "nachname" to nachname,
            "passwort" to passwort,
            "geraet" to mapOf(
                "oeffentlicherSchluessel" to oeffentlicherSchluessel,
                "bezeichnung" to geraetBezeichnung,
            ),
        ),
    ) { j ->
        val o = obj(j)
        // Only token and geraetId are required. A missing firmaPfad becomes "", and firmaName may
        // stay null.
        Eingeloest(
            token = o.text("token") ?: error("token fehlt"),
            geraetId = o.text("geraetId") ?: error("geraetId fehlt"),
            firmaPfad = o.text("firmaPfad") ?: "",
            firmaName = o.text("firmaName"),
        )
    }

    /**
     * 2) Login — zweistufig mit Geräteschlüssel-Signatur. [signieren] bekommt die
     * Challenge-Nachricht und liefert die Signatur zurück — ein leerer String
     * heißt: nicht signierbar. Ein Ok trägt das **Sitzungs-Token**.
     */
    suspend fun login(
        geraetId: String,
        personalnummer: String,
        passwort: String,
        signieren: (nachricht: String) -> String,
    ): ApiErgebnis<String> {
        // Stufe 1: Challenge holen.
        val challenge = anfrage(
            "POST", "/app/login/challenge",
            body = mapOf("geraetId" to geraetId),
        ) { j ->
            val o = obj(j)
            (o.text("challengeId") ?: error("challengeId fehlt")) to
                (o.text("nachricht") ?: error("nachricht fehlt"))
        }
        // A failed challenge is returned unchanged, so the caller sees the server's error from
        // stage 1.
        val (challengeId, nachricht) = when (challenge) {
            is ApiErgebnis.Fehler -> return challenge
            is ApiErgebnis.Ok -> challenge.wert
        }
        // Stufe 2: Gerätechallenge signieren, dann Login mit Personalnummer + Passwort.
        val signatur = signieren(nachricht)
        // An empty signature ends the login before the second request. It uses status 0, like a
        // send failure.
        if (signatur.isEmpty()) {
            return ApiErgebnis.Fehler(0, "signatur_fehlgeschlagen", "Der Geräteschlüssel konnte nicht verwendet werden.")
        }
        return anfrage(
            "POST", "/app/login",
            body = mapOf(
                "challengeId" to challengeId,
                "geraetId" to geraetId,
                "personalnummer" to personalnummer,
                "passwort" to passwort,
                "signatur" to signatur,
            ),
        ) { j -> obj(j).text("token") ?: error("token fehlt") }
    }

    /** Logout mit dem Sitzungs-Token. */
    suspend fun logout(token: String): ApiErgebnis<Unit> =
        anfrage("POST", "/app/logout", token = token) { }

    /** 3) Ich — die Daten des angemeldeten Kontos. */
    suspend fun ich(token: String): ApiErgebnis<NuvioIch> =
        anfrage("GET", "/app/ich", token = token) { j -> NuvioIch.aus(obj(j)) }

    /** 4) Formular senden — leere optionale Felder gehen als `null`, die
     * Datenschutz-Bestätigung wird immer als gesetzt gesendet. */
    suspend fun formularSenden(token: String, f: NuvioFormular): ApiErgebnis<Unit> =
        anfrage(
            "PUT",
            "/app/formular",
            body = mapOf(
                "geburtsdatum" to f.geburtsdatumIso,
                "strasse" to f.strasse,
                "plz" to f.plz,
                "ort" to f.ort,
                "email" to f.email,
                "telefon" to f.telefon?.takeIf { it.isNotBlank() },
                "notfallName" to f.notfallName?.takeIf { it.isNotBlank() },
                "notfallTelefon" to f.notfallTelefon?.takeIf { it.isNotBlank() },
                "datenschutzBestaetigt" to true,
            ),
            token = token,
        ) { }

    /** 5) E-Mail mit Bestätigungscode bestätigen. */
    suspend fun emailBestaetigen(token: String, code: String): ApiErgebnis<Unit> =
        anfrage(
            "POST", "/app/email/bestaetigen",
            body = mapOf("code" to code),
            token = token,
        ) { }

    /** 6) Bestätigungscode erneut senden lassen. */
    suspend fun emailCodeErneut(token: String): ApiErgebnis<Unit> =
        anfrage("POST", "/app/email/code-erneut", token = token) { }

    /** 7) Liste der Geräte; fehlende Felder bekommen Standardwerte. */
    suspend fun geraete(token: String): ApiErgebnis<List<NuvioGeraet>> =
        anfrage("GET", "/app/geraete", token = token) { j ->
            val liste = (j as? List<*>) ?: emptyList<Any?>()
            // A body that is not a list gives an empty list, not an error. A missing id becomes
            // "".
            liste.map { g ->
                val o = obj(g)
                NuvioGeraet(
                    id = o.text("id") ?: "",
                    bezeichnung = o.text("bezeichnung") ?: "Gerät",
                    angemeldetAm = o.text("angemeldet_am"),
                    zuletztAktiv = o.text("zuletzt_aktiv"),
                    diesesGeraet = o.wahr("diesesGeraet"),
                )
            }
        }

    /** 8) Ein Gerät abmelden. */
    suspend fun geraetAbmelden(token: String, geraetId: String): ApiErgebnis<Unit> =
        anfrage("POST", "/app/geraete/$geraetId/abmelden", token = token) { }

    // senden compares pfad with this constant for exact equality, so the redeem call must pass it
    // unchanged.
    private companion object {
        /** Der einzige Endpunkt ohne Firmenpfad. */
        const val EINLOESEN = "/app/einladung/einloesen"
    }
}
