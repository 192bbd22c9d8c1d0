/*
 * Unit tests for the rules beneath the access screens. They cover how HTTP status and body become
 * an ApiErgebnis.Fehler, German date parsing and ISO formatting, the e-mail shape check, the
 * NuvioJson reader and writer, and the DatumMaske offset mapping. Each test feeds fixed inputs and
 * compares exact results.
 */
package com.norretra.nuvio

import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** Die Regeln unter dem Zugang: Fehlertexte, Datum, E-Mail, JSON und die Datumsmaske. */
class AccessRulesTest {

    @Test
    fun fehlerAusAntwort() {
        // Status 0 means no connection. The server message in the body is then ignored in favour
        // of a fixed text.
        assertEquals(ApiErgebnis.Fehler(0, "keine_verbindung", "Keine Verbindung zum Server. Bist du online?"),
            fehlerAusAntwort(0, """{"nachricht":"egal"}"""))
        // With a parseable body, the error code and the message come straight from the "fehler"
        // and "nachricht" fields.
        assertEquals(ApiErgebnis.Fehler(403, "firma_gesperrt", "Gesperrt."),
            fehlerAusAntwort(403, """{"fehler":"firma_gesperrt","nachricht":"Gesperrt."}"""))
        // Field names map to German labels, each once, unknown ones stay as they are.
        assertEquals("Bitte prüfen: Vorname, E-Mail, Telefon Notfallkontakt, abc",
            fehlerAusAntwort(400, """{"fehler":"eingabe_ungueltig","felder":["vorname.notblank","vorname.size","email.pattern","notfallTelefon.pattern","abc.x"]}""").nachricht)
        // The same error code without a "felder" list falls back to a generic prompt.
        assertEquals("Bitte die Eingaben prüfen.", fehlerAusAntwort(400, """{"fehler":"eingabe_ungueltig"}""").nachricht)
        // A 429 gives its own fixed text even with an empty body.
        assertEquals("Zu viele Versuche. Bitte kurz warten.", fehlerAusAntwort(429, "").nachricht)
        // A 5xx status with a non-JSON body gives the general server text.
        assertEquals("Der Server hat einen Fehler gemeldet. Bitte später noch einmal versuchen.", fehlerAusAntwort(502, "<html>").nachricht)
        // A JSON array is not an object, so there is no code and the message only names the
        // status.
        assertEquals(ApiErgebnis.Fehler(404, null, "Das hat nicht geklappt (Fehler 404)."), fehlerAusAntwort(404, "[1,2]"))
    }

    @Test
    fun deutschesDatumUndIso() {
        // Surrounding spaces, dashes, slashes, single-digit parts and two-digit years are
        // accepted. "75" lands in the 1900s and "05" in the 2000s.
        assertEquals("1975-07-16", deutschesDatumZuIso(" 16.07.1975 "))
        assertEquals("1975-07-16", deutschesDatumZuIso("16-07-75"))
        assertEquals("2005-02-01", deutschesDatumZuIso("1/2/05"))
        assertEquals("2000-02-29", deutschesDatumZuIso("29.02.2000"))
        // The rejected cases cover 1900 not being a leap year, day 31 in a 30-day month, month 13,
        // day 0, too few or too many parts, letters, empty input and years before 1900.
        for (unsinn in listOf("29.02.1900", "31.04.2020", "16.13.1975", "00.01.2000", "16.07", "16.07.1975.1", "aa.bb.cccc", "", "01.01.1899")) {
            assertNull(unsinn, deutschesDatumZuIso(unsinn))
        }
        assertEquals("16.07.1975", isoZuDeutschemDatum("1975-07-16"))
        // A time part after the date is dropped.
        assertEquals("01.03.2024", isoZuDeutschemDatum("2024-03-01T10:15:00"))
        assertEquals("–", isoZuDeutschemDatum(null))
        // Both null and an incomplete ISO value give the dash.
        assertEquals("–", isoZuDeutschemDatum("2024-03"))
    }

    @Test
    fun siehtAusWieEmail() {
        for (gut in listOf("anna@example.org", " a.b@c.de ", "x@y.co.uk")) assertTrue(gut, siehtAusWieEmail(gut))
        // Each rejected case breaks one rule: a missing local part or domain, more than one "@", a
        // domain without a dot, a dot that starts or ends the domain, or inner whitespace.
        for (schlecht in listOf("anna", "@example.org", "a@@b.de", "a@b@c.de", "a@b", "a@.de", "a@b.de.", "an na@b.de", "")) {
            assertFalse(schlecht, siehtAusWieEmail(schlecht))
        }
    }

    @Test
    fun nuvioJsonLesen() {
        assertEquals(
            mapOf("a" to listOf(1L, -2.5, 1000.0, true, null), "b" to mapOf("c" to "ä\"\n/"), "d" to emptyList<Any?>()),
            NuvioJson.lesen(" {\"a\" : [1, -2.5, 1e3, true, null],\n\"b\":{\"c\":\"\\u00e4\\\"\\n\\/\"}, \"d\":[] } "),
        )
        // With a duplicate key the last value wins.
        assertEquals(2L, NuvioJson.lesen("""{"x":1,"x":2}""").let { (it as Map<*, *>)["x"] })
        // Integers beyond the Int range stay exact as Long.
        assertEquals(12345678901234L, NuvioJson.lesen("12345678901234"))
        // Every malformed input must throw IllegalArgumentException. The empty catch marks the
        // expected outcome, and fail() fires only if parsing succeeds.
        for (kaputt in listOf("", "{\"a\":1,}", "[1,]", "1 2", "+1", ".5", "nul", "\"abc", "{\"a\" 1}", "{a:1}", "\"\\x\"", "\"\\u12\"", "-")) {
            try {
                NuvioJson.lesen(kaputt)
                fail("angenommen: $kaputt")
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    @Test
    fun nuvioJsonSchreiben() {
        // Map entries with a null value are left out, while null list elements stay.
        assertEquals("""{"a":[null,1,2.5,"x"],"c":true}""",
            NuvioJson.schreiben(mapOf("a" to listOf(null, 1, 2.5, "x"), "b" to null, "c" to true)))
        assertEquals("\"\\\"\\\\\\n\\t\\u0001é\"", NuvioJson.schreiben("\"\\\n\t\u0001é"))
        // NaN and infinities have no JSON form and are written as null.
        assertEquals("[null,null]", NuvioJson.schreiben(listOf(Double.NaN, Float.POSITIVE_INFINITY)))
        val wert = mapOf("text" to "Zeile\r\nzwei\u000C\b", "zahl" to -7L, "liste" to listOf(mapOf("x" to false)))
        // Writing and reading back must give an equal structure, including \r, form feed and
        // backspace.
        assertEquals(wert, NuvioJson.lesen(NuvioJson.schreiben(wert)))
    }

    @Test
    fun datumMaske() {
        fun zeige(ziffern: String) = DatumMaske.filter(AnnotatedString(ziffern))
        // Dots appear only after the second and fourth digit, and only once a digit follows them.
        assertEquals("12.03.2024", zeige("12032024").text.text)
        assertEquals("12.03", zeige("1203").text.text)
        assertEquals("12.0", zeige("120").text.text)
        assertEquals("12", zeige("12").text.text)
        val voll = zeige("12032024").offsetMapping
        // Each dot shifts later digits right. Digit 2 maps to shown index 3, digit 4 to 6, and the
        // end position 8 to 10.
        assertEquals(listOf(0, 1, 3, 4, 6, 7, 8, 9, 10), (0..8).map { voll.originalToTransformed(it) })
        // A shown dot position maps back to the digit after it, so shown indices 2 and 3 both map
        // to original index 2.
        assertEquals(listOf(0, 1, 2, 2, 3, 4, 4, 5, 6, 7, 8), (0..10).map { voll.transformedToOriginal(it) })
        // Without the trailing dot the cursor stays inside the shown text.
        assertEquals(2, zeige("12").offsetMapping.originalToTransformed(2))
        // "1203" shows as "12.03", and its end position 5 maps back to the end of the four digits.
        assertEquals(4, zeige("1203").offsetMapping.transformedToOriginal(5))
    }
}
