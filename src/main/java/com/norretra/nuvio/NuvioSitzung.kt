/*
 * Keeps this phone's login session: an in-memory token, the saved device pairing and user data,
 * and the observable access step that picks the next screen. init must run first with a
 * KeyValueStore. It restores the saved values and falls back to the invitation step when the
 * pairing or platform key is missing. Redeeming an invitation or logging in stores the token, then
 * loads the user record, whose flags choose FERTIG, EMAIL_CODE or FORMULAR. A 401 received while a
 * token is held drops the token and returns to ANMELDEN with a notice, keeping the pairing so a
 * password login can be retried.
 */
package com.norretra.nuvio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * merken stores null as an empty string, and init turns blank values back into null.
 */
private const val KEY_GERAET = "sitzung_geraet_id"
private const val KEY_PERSONALNUMMER = "sitzung_personalnummer"
private const val KEY_VORNAME = "sitzung_vorname"
private const val KEY_FIRMA_NAME = "sitzung_firma_name"
private const val KEY_FIRMA_PFAD = "sitzung_firma_pfad"

/**
 * Hält Token und Zugangs-Stufe und bestimmt, welcher Bildschirm als Nächstes gezeigt wird.
 *
 * Die Stufe ergibt sich aus der Server-Antwort (`formularErforderlich`). Gespeichert werden
 * Geräte-ID, Personalnummer, Vorname, Firmenname und Firmenpfad; das Token bleibt nur im Speicher.
 */
object NuvioSitzung {

    private val api = NuvioApi()
    /**
     * Never written to the store, so after a restart angemeldet is false until anmelden or an
     * invitation succeeds.
     */
    private var token: String? = null
    private var geraetId: String? = null
    /**
     * Stays null until init, and until then merken does nothing.
     */
    private var speicher: KeyValueStore? = null

    /**
     * Compose state, so screens reading schritt recompose on every change, and only this object
     * can set it.
     */
    var schritt: ZugangSchritt by mutableStateOf(ZugangSchritt.EINLADUNG)
        private set
    var ich: NuvioIch? by mutableStateOf(null)
        private set
    /** Hinweistext für den nächsten Bildschirm, etwa nach einer Abmeldung. */
    var hinweis: String? by mutableStateOf(null)
    var personalnummer: String? by mutableStateOf(null)
        private set
    var vorname: String? by mutableStateOf(null)
        private set
    var firmaName: String? by mutableStateOf(null)
        private set

    val angemeldet: Boolean get() = token != null

    fun init(store: KeyValueStore) {
        // Any later init call is ignored, so the store passed first stays in use.
        if (speicher != null) return
        speicher = store
        geraetId = store.getString(KEY_GERAET).ifBlank { null }
        personalnummer = store.getString(KEY_PERSONALNUMMER).ifBlank { null }
        vorname = store.getString(KEY_VORNAME).ifBlank { null }
        firmaName = store.getString(KEY_FIRMA_NAME).ifBlank { null }
        NuvioServerAdresse.firmaPfad = store.getString(KEY_FIRMA_PFAD)

        // A failing key check counts as "no key", which sends the phone back to the invitation
        // step instead of throwing.
        val schluessel = try {
            NuvioDienste.plattform.schluesselVorhanden()
        } catch (e: Exception) {
            false
        }
        // Ohne gespeicherte Geräte-Zuordnung kann nur eine Einladung weiterführen.
        schritt = if (geraetId == null || personalnummer == null || !schluessel) {
            // Clears the device ID and company path but leaves the personnel number, first name
            // and company name stored.
            lokalZuruecksetzen()
            ZugangSchritt.EINLADUNG
        } else {
            ZugangSchritt.ANMELDEN
        }
    }

    private fun merken(key: String, wert: String?) = speicher?.putString(key, wert ?: "")

    private fun lokalZuruecksetzen() {
        try {
            // Errors while deleting the key are swallowed so that the token and stored values are
            // still cleared.
            NuvioDienste.plattform.schluesselLoeschen()
        } catch (e: Exception) {
        }
        token = null
        geraetId = null
        ich = null
        merken(KEY_GERAET, null)
        merken(KEY_FIRMA_PFAD, null)
        NuvioServerAdresse.firmaPfad = ""
    }

    /**
     * Order decides the result: with formularErforderlich false the result is FERTIG even for an
     * unconfirmed email, while true plus an email with emailBestaetigt false gives EMAIL_CODE, and
     * true with no email gives FORMULAR.
     */
    private fun schrittNach(i: NuvioIch): ZugangSchritt = when {
        !i.formularErforderlich -> ZugangSchritt.FERTIG
        i.email != null && !i.emailBestaetigt -> ZugangSchritt.EMAIL_CODE
        else -> ZugangSchritt.FORMULAR
    }

    private fun ichUebernehmen(i: NuvioIch) {
        ich = i
        personalnummer = i.personalnummer
        vorname = i.vorname
        merken(KEY_PERSONALNUMMER, i.personalnummer)
        merken(KEY_VORNAME, i.vorname)
        NuvioProfile.vonServer(i)
    }

    /**
     * Keeps geraetId and personalnummer, so the next step is a password login rather than a new
     * invitation.
     */
    private fun vomServerAbgemeldet() {
        token = null
        ich = null
        hinweis = "Du wurdest abgemeldet. Bitte melde dich neu an. Klappt das nicht, wurde dieses " +
            "Handy gesperrt – dann brauchst du einen neuen Code vom Personalbüro."
        schritt = ZugangSchritt.ANMELDEN
    }

    /**
     * Requires a token, so a 401 received without one is passed on as an ordinary error.
     */
    private fun <T> abgemeldet(ergebnis: ApiErgebnis<T>): Boolean =
        ergebnis is ApiErgebnis.Fehler && ergebnis.status == 401 && token != null

    /**
     * Returns null on success and the server's message otherwise, and a 401 here also signs out.
     */
    private suspend fun ichLadenUndWeiter(): String? {
        val t = token ?: return "Nicht angemeldet."
        return when (val r = api.ich(t)) {
            is ApiErgebnis.Ok -> {
                ichUebernehmen(r.wert)
                schritt = schrittNach(r.wert)
                null
            }
            is ApiErgebnis.Fehler -> {
                if (r.status == 401) vomServerAbgemeldet()
                r.nachricht
            }
        }
    }

    /** Code einlösen. Null = geschafft. Der Server bestimmt die Firma. */
    suspend fun einladungEinloesen(code: String, vorname: String, nachname: String, passwort: String): String? {
        // The key pair is created before the request, and an empty public key means creation
        // failed.
        val pub = NuvioDienste.plattform.schluesselErzeugen()
        if (pub.isEmpty()) return "Auf diesem Handy konnte kein sicherer Schlüssel erzeugt werden. Ist eine Displaysperre eingerichtet?"
        return when (val r = api.einladungEinloesen(code.trim(), vorname.trim(), nachname.trim(), passwort, pub, deviceName())) {
            is ApiErgebnis.Fehler -> {
                // Deletes the new key again so that a failed redemption leaves no unpaired key
                // behind.
                NuvioDienste.plattform.schluesselLoeschen()
                r.nachricht
            }
            is ApiErgebnis.Ok -> {
                token = r.wert.token
                geraetId = r.wert.geraetId
                merken(KEY_GERAET, r.wert.geraetId)
                NuvioServerAdresse.firmaPfad = r.wert.firmaPfad
                merken(KEY_FIRMA_PFAD, r.wert.firmaPfad)
                firmaName = r.wert.firmaName
                merken(KEY_FIRMA_NAME, r.wert.firmaName)
                hinweis = null
                // If loading the user fails, the message is returned while the token, pairing and
                // company data stay set.
                ichLadenUndWeiter()
            }
        }
    }

    /** Anmelden mit dem Passwort. Null = geschafft. */
    suspend fun anmelden(passwort: String): String? {
        val geraet = geraetId
        val pnr = personalnummer
        // Without a pairing no login is possible, so the screen switches to the invitation.
        if (geraet == null || pnr == null) {
            schritt = ZugangSchritt.EINLADUNG
            return "Dieses Handy ist noch nicht verbunden."
        }
        // Signing is delegated to the platform key through the callback, and the code
        // "login_fehlgeschlagen" is replaced by a fixed text that also mentions a blocked phone.
        return when (val r = api.login(geraet, pnr, passwort) { NuvioDienste.plattform.signieren(it) }) {
            is ApiErgebnis.Fehler -> when (r.code) {
                "login_fehlgeschlagen" -> "Anmeldung fehlgeschlagen. Stimmt das Passwort? " +
                    "Wurde dieses Handy gesperrt, brauchst du einen neuen Code vom Personalbüro."
                else -> r.nachricht
            }
            is ApiErgebnis.Ok -> {
                token = r.wert
                hinweis = null
                ichLadenUndWeiter()
            }
        }
    }

    /** Setzt dieses Handy zurück, damit ein neuer Code eingelöst werden kann. */
    fun neuenCodeEinloesen() {
        lokalZuruecksetzen()
        hinweis = null
        schritt = ZugangSchritt.EINLADUNG
    }

    suspend fun abmelden() {
        // The logout result is ignored, and local state is cleared regardless. The pairing stays,
        // so the next step is ANMELDEN.
        token?.let { api.logout(it) }
        token = null
        ich = null
        hinweis = null
        schritt = ZugangSchritt.ANMELDEN
    }

    /** Pflichtformular senden. Null = geschafft, Text = Fehler. */
    suspend fun formularSenden(f: NuvioFormular): String? {
        val t = token ?: return "Nicht angemeldet."
        // On a 401 while a token is held, this signs out and returns null, so the caller sees no
        // error text while schritt changes to ANMELDEN.
        return when (val r = api.formularSenden(t, f)) {
            is ApiErgebnis.Fehler -> if (abgemeldet(r)) { vomServerAbgemeldet(); null } else r.nachricht
            is ApiErgebnis.Ok -> ichLadenUndWeiter()
        }
    }

    /** Bestätigungscode aus der E-Mail prüfen. Null = geschafft, Text = Fehler. */
    suspend fun emailBestaetigen(code: String): String? {
        val t = token ?: return "Nicht angemeldet."
        return when (val r = api.emailBestaetigen(t, code)) {
            is ApiErgebnis.Fehler -> if (abgemeldet(r)) { vomServerAbgemeldet(); null } else r.nachricht
            is ApiErgebnis.Ok -> ichLadenUndWeiter()
        }
    }

    suspend fun emailCodeErneut(): String? {
        val t = token ?: return "Nicht angemeldet."
        // Success returns null without reloading the user or changing schritt.
        return when (val r = api.emailCodeErneut(t)) {
            is ApiErgebnis.Fehler -> if (abgemeldet(r)) { vomServerAbgemeldet(); null } else r.nachricht
            is ApiErgebnis.Ok -> null
        }
    }

    /** Das Formular erneut durchlaufen. */
    fun formularBearbeiten() { schritt = ZugangSchritt.FORMULAR }

    /**
     * Does nothing without a token and refreshes the user data without changing schritt.
     */
    suspend fun pruefen() {
        val t = token ?: return
        // For 403 "firma_gesperrt", vomServerAbgemeldet sets its own notice first, which is then
        // replaced by the server message, so the two steps must stay in this order.
        when (val r = api.ich(t)) {
            is ApiErgebnis.Ok -> ichUebernehmen(r.wert)
            is ApiErgebnis.Fehler -> if (r.status == 401) vomServerAbgemeldet()
                else if (r.status == 403 && r.code == "firma_gesperrt") { vomServerAbgemeldet(); hinweis = r.nachricht }
        }
    }

    // — Geräteverwaltung —

    suspend fun geraete(): ApiErgebnis<List<NuvioGeraet>> {
        // Without a token this builds a 401 error locally, and abgemeldet ignores it because no
        // token is held.
        val t = token ?: return ApiErgebnis.Fehler(401, "nicht_angemeldet", "Nicht angemeldet.")
        val r = api.geraete(t)
        // The result is returned unchanged even after the sign-out.
        if (abgemeldet(r)) vomServerAbgemeldet()
        return r
    }

    /**
     * Ein Gerät abmelden. War es dieses, fällt man sofort auf den Einladungs-Schritt zurück.
     */
    suspend fun geraetAbmelden(g: NuvioGeraet): String? {
        val t = token ?: return "Nicht angemeldet."
        return when (val r = api.geraetAbmelden(t, g.id)) {
            is ApiErgebnis.Fehler -> if (abgemeldet(r)) { vomServerAbgemeldet(); null } else r.nachricht
            is ApiErgebnis.Ok -> {
                // Only removing this phone resets the local pairing, and removing another device
                // leaves the session as it is.
                if (g.diesesGeraet) {
                    lokalZuruecksetzen()
                    hinweis = "Dieses Handy ist abgemeldet. Für eine neue Anmeldung brauchst du einen Code vom Personalbüro."
                    schritt = ZugangSchritt.EINLADUNG
                }
                null
            }
        }
    }
}
