package com.norretra.nuvio.stubs

import com.norretra.nuvio.NuvioJson
import com.norretra.nuvio.objekt
import com.norretra.nuvio.text
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * STAND-IN for the company portal server (the `/app/...` API that NuvioApi calls), which can't be
 * had here. Own code written from NuvioApi.kt, NuvioIch.kt and NuvioServer.kt's error body
 * `{fehler, nachricht, felder[]}`; it does the real work in memory:
 * one company ([firmaPfad], [firmaName], the flag [gesperrt]), invitation codes with the employee's
 * company data ([einladung]), accounts with PBKDF2-hashed passwords, devices with their EC public
 * keys (Base64 X.509), two-step login (challenge, SHA256withECDSA signature, Personalnummer and
 * password), tokens, the personal form and its e-mail confirmation code, the device list and
 * device logout. Listens on loopback only, on a port chosen at start ([basis]). E-mails are not
 * sent: each confirmation code is printed to stdout and appended to [postfach].
 */
class PortalStandIn(
    val firmaPfad: String = "/musterfirma",
    val firmaName: String = "Musterfirma GmbH",
    val postfach: File = File("target/portal-postfach.txt"),
) : AutoCloseable {

    /** While true, every call answers 403 `firma_gesperrt`. */
    @Volatile var gesperrt = false

    private class Einladung(
        val code: String, val personalnummer: String, val abteilung: String,
        val eintrittsdatum: String, val urlaubstageJahr: Long, val rollen: List<String>,
    ) { var eingeloest = false }

    private class Konto(var einladung: Einladung) {
        var vorname = ""; var nachname = ""
        var salz = ByteArray(0); var hash = ByteArray(0)
        var angaben: Map<String, Any?> = emptyMap()
        var formularGesendet = false; var emailBestaetigt = false; var emailCode: String? = null
    }

    private class Geraet(val id: String, val konto: Konto, val schluessel: PublicKey, val bezeichnung: String) {
        val angemeldetAm = jetzt(); var zuletztAktiv = angemeldetAm; var abgemeldet = false
    }

    private class Antwort(val status: Int, val json: Any? = null)

    private val zufall = SecureRandom()
    private val einladungen = mutableMapOf<String, Einladung>()
    private val konten = mutableMapOf<String, Konto>()          // nach Personalnummer
    private val geraete = mutableMapOf<String, Geraet>()
    private val tokens = mutableMapOf<String, Geraet>()
    private val challenges = mutableMapOf<String, Pair<String, String>>() // id → (geraetId, nachricht)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex -> beantworten(ex) }
        start()
    }

    /** Base address for NuvioServerAdresse.basis, e.g. `http://127.0.0.1:41234`. */
    val basis: String = URI("http", null, server.address.address.hostAddress, server.address.port, null, null, null).toString()

    /** Creates an unused invitation code for an employee and returns it. */
    @Synchronized
    fun einladung(
        personalnummer: String,
        abteilung: String = "Verwaltung",
        eintrittsdatum: String = "2019-04-01",
        urlaubstageJahr: Long = 30,
        rollen: List<String> = listOf("mitarbeiter"),
    ): String {
        val code = (1..3).joinToString("-") { (1..4).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[zufall.nextInt(32)] }.joinToString("") }
        einladungen[code] = Einladung(code, personalnummer, abteilung, eintrittsdatum, urlaubstageJahr, rollen)
        return code
    }

    override fun close() = server.stop(0)

    // ------------------------------------------------------------------ HTTP

    private fun beantworten(ex: HttpExchange) {
        val antwort = try {
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) emptyMap() else obj(NuvioJson.lesen(text))
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            synchronized(this) { route(ex.requestMethod, ex.requestURI.path, body, token) }
        } catch (e: IllegalArgumentException) {
            fehler(400, "json_ungueltig", "Die Anfrage war kein gültiges JSON.")
        } catch (e: Exception) {
            fehler(500, "serverfehler", e.toString())
        }
        val bytes = antwort.json?.let { NuvioJson.schreiben(it).toByteArray(Charsets.UTF_8) }
        if (bytes != null) ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(antwort.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun route(methode: String, pfad: String, body: Map<String, Any?>, token: String?): Antwort {
        if (gesperrt) return fehler(403, "firma_gesperrt", "Der Zugang deiner Firma ist gesperrt. Bitte wende dich an das Personalbüro.")
        if (methode == "POST" && pfad == "/app/einladung/einloesen") return einloesen(body)
        if (!pfad.startsWith("$firmaPfad/app/")) return fehler(404, "nicht_gefunden", "Diese Adresse gibt es nicht.")
        val p = pfad.removePrefix(firmaPfad)
        if (methode == "POST" && p == "/app/login/challenge") return challenge(body)
        if (methode == "POST" && p == "/app/login") return login(body)
        val geraet = tokens[token] ?: return fehler(401, "nicht_angemeldet", "Bitte melde dich neu an.")
        geraet.zuletztAktiv = jetzt()
        val konto = geraet.konto
        val abmelden = Regex("/app/geraete/([^/]+)/abmelden").matchEntire(p)
        return when {
            methode == "GET" && p == "/app/ich" -> Antwort(200, ich(konto))
            methode == "PUT" && p == "/app/formular" -> formular(konto, body)
            methode == "POST" && p == "/app/email/bestaetigen" -> when {
                konto.emailCode == null -> fehler(400, "kein_code", "Es wartet kein Code auf Bestätigung.")
                body.text("code")?.trim() != konto.emailCode -> fehler(400, "code_falsch", "Der Code stimmt nicht. Prüfe die E-Mail oder lass dir einen neuen schicken.")
                else -> { konto.emailBestaetigt = true; konto.emailCode = null; Antwort(204) }
            }
            methode == "POST" && p == "/app/email/code-erneut" ->
                if (konto.angaben.text("email") == null) fehler(400, "keine_email", "Es ist noch keine E-Mail-Adresse hinterlegt.")
                else { emailCodeSenden(konto); Antwort(204) }
            methode == "GET" && p == "/app/geraete" -> Antwort(200, geraete.values.filter { it.konto == konto && !it.abgemeldet }.map {
                mapOf("id" to it.id, "bezeichnung" to it.bezeichnung, "angemeldet_am" to it.angemeldetAm,
                    "zuletzt_aktiv" to it.zuletztAktiv, "diesesGeraet" to (it == geraet))
            })
            methode == "POST" && abmelden != null -> {
                val ziel = geraete[abmelden.groupValues[1]]?.takeIf { it.konto == konto && !it.abgemeldet }
                    ?: return fehler(404, "geraet_unbekannt", "Dieses Gerät gibt es nicht.")
                ziel.abgemeldet = true
                tokens.values.removeAll { it == ziel }
                Antwort(204)
            }
            methode == "POST" && p == "/app/logout" -> { tokens.remove(token); Antwort(204) }
            else -> fehler(404, "nicht_gefunden", "Diese Adresse gibt es nicht.")
        }
    }

    // ------------------------------------------------------------------ Endpunkte

    private fun einloesen(body: Map<String, Any?>): Antwort {
        val geraet = body.objekt("geraet") ?: emptyMap()
        val felder = listOf("code", "vorname", "nachname", "passwort").filter { body.text(it).isNullOrBlank() }
            .map { "$it.notblank" }.toMutableList()
        val schluessel = runCatching {
            KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(geraet.text("oeffentlicherSchluessel"))))
        }.getOrNull()
        if (schluessel == null) felder += "geraet.oeffentlicherSchluessel"
        if (felder.isNotEmpty()) return Antwort(400, mapOf("fehler" to "eingabe_ungueltig", "felder" to felder))
        val einladung = einladungen[body.text("code")!!.trim()]?.takeIf { !it.eingeloest }
            ?: return fehler(404, "code_ungueltig", "Dieser Code ist unbekannt oder wurde schon eingelöst.")
        einladung.eingeloest = true
        // A new code for a known Personalnummer connects another phone to the same account.
        val konto = konten.getOrPut(einladung.personalnummer) { Konto(einladung) }
        konto.einladung = einladung
        konto.vorname = body.text("vorname")!!.trim()
        konto.nachname = body.text("nachname")!!.trim()
        konto.salz = ByteArray(16).also { zufall.nextBytes(it) }
        konto.hash = hash(body.text("passwort")!!, konto.salz)
        val g = Geraet("g" + zufallsText(6), konto, schluessel!!, geraet.text("bezeichnung") ?: "Gerät")
        geraete[g.id] = g
        return Antwort(200, mapOf("token" to neuesToken(g), "geraetId" to g.id, "firmaPfad" to firmaPfad, "firmaName" to firmaName))
    }

    private fun challenge(body: Map<String, Any?>): Antwort {
        val g = geraete[body.text("geraetId")]?.takeIf { !it.abgemeldet } ?: return loginFehler()
        val id = zufallsText(12)
        challenges[id] = g.id to "nuvio-login:${g.id}:${zufallsText(24)}"
        return Antwort(200, mapOf("challengeId" to id, "nachricht" to challenges.getValue(id).second))
    }

    private fun login(body: Map<String, Any?>): Antwort {
        // A challenge can be used once, whatever the outcome.
        val (geraetId, nachricht) = challenges.remove(body.text("challengeId")) ?: return loginFehler()
        val g = geraete[geraetId]?.takeIf { !it.abgemeldet && it.id == body.text("geraetId") } ?: return loginFehler()
        val signaturOk = runCatching {
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(g.schluessel)
                update(nachricht.toByteArray(Charsets.UTF_8))
                verify(Base64.getDecoder().decode(body.text("signatur")))
            }
        }.getOrDefault(false)
        val k = g.konto
        val passwortOk = MessageDigest.isEqual(hash(body.text("passwort") ?: "", k.salz), k.hash)
        if (!signaturOk || !passwortOk || body.text("personalnummer")?.trim() != k.einladung.personalnummer) return loginFehler()
        return Antwort(200, mapOf("token" to neuesToken(g)))
    }

    private fun ich(k: Konto): Map<String, Any?> = mapOf(
        "vonFirma" to mapOf(
            "personalnummer" to k.einladung.personalnummer, "vorname" to k.vorname, "nachname" to k.nachname,
            "abteilung" to k.einladung.abteilung, "eintrittsdatum" to k.einladung.eintrittsdatum,
            "urlaubstageJahr" to k.einladung.urlaubstageJahr,
        ),
        "eigeneAngaben" to k.angaben + ("emailBestaetigt" to k.emailBestaetigt),
        "formularErforderlich" to !(k.formularGesendet && k.emailBestaetigt),
        "rollen" to k.einladung.rollen,
    )

    private fun formular(k: Konto, body: Map<String, Any?>): Antwort {
        val felder = mutableListOf<String>()
        for (feld in listOf("geburtsdatum", "strasse", "plz", "ort", "email")) {
            if (body.text(feld).isNullOrBlank()) felder += "$feld.notblank"
        }
        fun pruefe(feld: String, ok: (String) -> Boolean) {
            val wert = body.text(feld)
            if (!wert.isNullOrBlank() && !ok(wert.trim())) felder += "$feld.pattern"
        }
        pruefe("geburtsdatum") { runCatching { LocalDate.parse(it) < LocalDate.now() }.getOrDefault(false) }
        pruefe("plz") { it.matches(Regex("\\d{5}")) }
        pruefe("email") { it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) }
        if (body["datenschutzBestaetigt"] != true) felder += "datenschutzBestaetigt.asserttrue"
        if (felder.isNotEmpty()) return Antwort(400, mapOf("fehler" to "eingabe_ungueltig", "felder" to felder))
        k.angaben = listOf("geburtsdatum", "strasse", "plz", "ort", "email", "telefon", "notfallName", "notfallTelefon")
            .associateWith { body.text(it)?.trim()?.ifBlank { null } }
        k.formularGesendet = true
        k.emailBestaetigt = false
        emailCodeSenden(k)
        return Antwort(204)
    }

    // ------------------------------------------------------------------ Hilfen

    private fun emailCodeSenden(k: Konto) {
        val code = (100000 + zufall.nextInt(900000)).toString()
        k.emailCode = code
        val zeile = "${jetzt()} E-Mail an ${k.angaben.text("email")}: Dein Nuvio-Bestätigungscode lautet $code"
        println("[Portal-Stand-in] $zeile")
        postfach.parentFile?.mkdirs()
        postfach.appendText(zeile + "\n")
    }

    private fun neuesToken(g: Geraet): String = zufallsText(32).also { tokens[it] = g }

    private fun zufallsText(bytes: Int): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { zufall.nextBytes(it) })

    private fun hash(passwort: String, salz: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(passwort.toCharArray(), salz, 10000, 256)).encoded

    private fun loginFehler() = fehler(401, "login_fehlgeschlagen", "Anmeldung fehlgeschlagen.")

    private fun fehler(status: Int, code: String, nachricht: String) =
        Antwort(status, mapOf("fehler" to code, "nachricht" to nachricht))

    @Suppress("UNCHECKED_CAST")
    private fun obj(x: Any?): Map<String, Any?> = x as? Map<String, Any?> ?: emptyMap()

    private companion object {
        fun jetzt(): String = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString()
    }
}
