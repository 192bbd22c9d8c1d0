/*
 * Turns server error replies and user input into German display text: fehlerAusAntwort builds an
 * ApiErgebnis.Fehler from an HTTP status and a response body, deutschesDatumZuIso and
 * isoZuDeutschemDatum convert between German day-month-year input and ISO year-month-day strings,
 * and siehtAusWieEmail checks the rough shape of an e-mail address. The functions share no state.
 * FELD_NAMEN is read only when the server reports invalid input.
 */
package com.norretra.nuvio

/** Mapping der Server-Feldnamen (`felder[]`) auf deutsche Bezeichnungen. */
private val FELD_NAMEN = mapOf(
    "code" to "Code", "vorname" to "Vorname", "nachname" to "Nachname",
    "passwort" to "Passwort", "geburtsdatum" to "Geburtsdatum", "strasse" to "Straße",
    "plz" to "PLZ", "ort" to "Ort", "email" to "E-Mail", "telefon" to "Telefon",
    "notfallName" to "Notfallkontakt", "notfallTelefon" to "Telefon Notfallkontakt",
    "datenschutzBestaetigt" to "Datenschutz", "personalnummer" to "Personalnummer",
)

/**
 * Macht aus der Server-Fehler-JSON `{ fehler, nachricht, felder[] }` oder einem
 * Verbindungsproblem (`status == 0`) einen benutzerfreundlichen deutschen
 * [ApiErgebnis.Fehler]-Text.
 *
 * Ohne `nachricht` im JSON bleibt es ein schlichter Generikum-Text, abhängig von
 * `fehler` bzw. dem Status.
 */
fun fehlerAusAntwort(status: Int, text: String): ApiErgebnis.Fehler {
    if (status == 0) {
        return ApiErgebnis.Fehler(0, "keine_verbindung", "Keine Verbindung zum Server. Bist du online?")
    }
    // If the body cannot be parsed, or parses to something other than a map, json stays null, so
    // every lookup below yields null and the generic texts apply.
    val json = runCatching { NuvioJson.lesen(text) as? Map<String, Any?> }.getOrNull()
    val fehler = json?.text("fehler")
    var nachricht = json?.text("nachricht")
    // A nachricht sent by the server always wins, and the fallback texts are built only when it is
    // missing.
    if (nachricht == null) {
        nachricht = when {
            // This branch is checked first, so an eingabe_ungueltig reply gets the field list even
            // when the status is 429 or 5xx.
            fehler == "eingabe_ungueltig" -> {
                val kurz = json?.liste("felder").orEmpty()
                    .filterIsInstance<String>()
                    .map { it.substringBefore('.') }     // "vorname.pattern" -> "vorname"
                // "plz.size" and "plz.pattern" both shorten to "plz" and map to "PLZ", and
                // distinct merges them, so the text reads "Bitte prüfen: PLZ". Unknown names are
                // shown as they stand.
                val namen = kurz.map { FELD_NAMEN[it] ?: it }.distinct()
                if (namen.isEmpty()) "Bitte die Eingaben prüfen." else "Bitte prüfen: ${namen.joinToString(", ")}"
            }
            status == 429 -> "Zu viele Versuche. Bitte kurz warten."
            status >= 500 -> "Der Server hat einen Fehler gemeldet. Bitte später noch einmal versuchen."
            else -> "Das hat nicht geklappt (Fehler $status)."
        }
    }
    return ApiErgebnis.Fehler(status, fehler, nachricht)
}

/** `16.07.1975` (oder `16-07-1975`, `16.07.75`, `16/07/1975`) -> `1975-07-16`. `null` bei Unsinn/Leere. */
fun deutschesDatumZuIso(eingabe: String): String? {
    val teile = eingabe.trim().split('.', '-', '/').map { it.trim() }
    if (teile.size != 3) return null
    val tag = teile[0].toIntOrNull() ?: return null
    val monat = teile[1].toIntOrNull() ?: return null
    var jahr = teile[2].toIntOrNull() ?: return null
    // Only a two-digit year is widened: "75" becomes 1975, while "30" becomes 2030 because only
    // years above 30 go to the 1900s.
    if (teile[2].length == 2) jahr += if (jahr > 30) 1900 else 2000
    if (jahr < 1900 || jahr > 2100 || monat !in 1..12) return null
    // Gregorian rule: 2000 is a leap year and 1900 is not, so "29.02.1900" returns null.
    val schaltjahr = (jahr % 4 == 0 && jahr % 100 != 0) || jahr % 400 == 0
    val tageImMonat = intArrayOf(31, if (schaltjahr) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)[monat - 1]
    if (tag !in 1..tageImMonat) return null
    return "$jahr-${pad2(monat)}-${pad2(tag)}"
}

/** Gegenstück: `1975-07-16` -> `16.07.1975`. */
fun isoZuDeutschemDatum(iso: String?): String {
    // Blank or shorter input shows a dash. Otherwise the parts are taken by position (0–3, 5–6,
    // 8–9) and the separators are not checked.
    if (iso.isNullOrBlank() || iso.length < 10) return "–"
    val jahr = iso.substring(0, 4); val monat = iso.substring(5, 7); val tag = iso.substring(8, 10)
    return "$tag.$monat.$jahr"
}

/** Leichte Plausibilitätsprüfung einer E-Mail-Adresse, nur zum früheren/freundlicheren Ausfiltern. */
fun siehtAusWieEmail(s: String): Boolean {
    val adresse = s.trim()
    val at = adresse.indexOf('@')
    return at > 0 && at == adresse.lastIndexOf('@') && adresse.indexOf('.', at) > at + 1 && !adresse.endsWith('.') && ' ' !in adresse
}
