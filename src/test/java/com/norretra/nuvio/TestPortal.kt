package com.norretra.nuvio

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norretra.nuvio.stubs.AndroidKeyStoreStandIn
import com.norretra.nuvio.stubs.PortalStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric
import java.security.KeyPairGenerator
import java.util.Base64

/**
 * Shared test helper: the portal stand-in on loopback and a phone that starts fresh or signed in.
 * Use from Robolectric tests with createEmptyComposeRule().
 */
object TestPortal {
    const val PASSWORT = "Sommer2024!"
    private var naechstePersonalnummer = 10001

    /** One stand-in server for the whole test JVM. */
    val portal: PortalStandIn by lazy { PortalStandIn() }

    /**
     * The app's AndroidDienste, but a request made on the main thread is answered there: under
     * createEmptyComposeRule() a tap's coroutine would go on on the pool thread, where a phone
     * resumes it on the main thread.
     */
    private val dienste: NuvioPlattformDienste by lazy {
        val android = AndroidDienste()
        object : NuvioPlattformDienste by android {
            override fun anfrage(methode: String, url: String, body: String?, token: String?, empfaenger: NuvioAntwortEmpfaenger) {
                val haupt = Looper.getMainLooper()
                android.anfrage(methode, url, body, token, if (Looper.myLooper() != haupt) empfaenger else object : NuvioAntwortEmpfaenger {
                    override fun fertig(status: Int, text: String) { Handler(haupt).post { empfaenger.fertig(status, text) } }
                })
            }
        }
    }

    /**
     * A new phone: empty keystore stand-in, the process state NuvioSitzung would have after a cold
     * start, NuvioServerAdresse.basis on the stand-in, an open company. Prefs are fresh per test.
     */
    fun neuesGeraet() {
        AndroidKeyStoreStandIn.registrieren()
        AndroidKeyStoreStandIn.leeren()
        prozessNeustart()
        NuvioDienste.plattform = dienste
        portal.gesperrt = false
        NuvioServerAdresse.basis = portal.basis
        // Robolectric creates no manifest providers; Compose resources (images) need this one.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
    }

    /**
     * What a process restart forgets: NuvioSitzung's in-memory state (token, store binding, ich,
     * hint). Keys and SharedPreferences stay, as on a phone. Call with no activity open.
     */
    fun prozessNeustart() {
        val klasse = NuvioSitzung::class.java
        for (name in listOf("speicher", "token", "geraetId")) {
            klasse.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        @Suppress("UNCHECKED_CAST")
        (klasse.getDeclaredField("ich\$delegate").apply { isAccessible = true }.get(null) as MutableState<Any?>).value = null
        NuvioSitzung.hinweis = null
    }

    /** A new unused invitation code with a new Personalnummer. */
    fun einladung(personalnummer: String = (naechstePersonalnummer++).toString()): String =
        portal.einladung(personalnummer)

    /** The last e-mail confirmation code the stand-in sent. */
    fun emailCode(): String = portal.postfach.readLines().last().takeLast(6)

    /**
     * A new phone signed in up to FERTIG (code redeemed as Anna Berger, form sent, e-mail confirmed,
     * all through NuvioSitzung), then MainActivity launched: it shows the home screen.
     */
    fun angemeldetStarten(): ActivityScenario<MainActivity> {
        neuesGeraet()
        nuvioAndroidStart(ApplicationProvider.getApplicationContext())
        runBlocking(Dispatchers.IO) {
            check(NuvioSitzung.einladungEinloesen(einladung(), "Anna", "Berger", PASSWORT) == null)
            check(NuvioSitzung.formularSenden(FORMULAR) == null)
            check(NuvioSitzung.emailBestaetigen(emailCode()) == null)
        }
        check(NuvioSitzung.schritt == ZugangSchritt.FERTIG)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    val FORMULAR = NuvioFormular(
        "1990-05-17", "Lindenstraße 4", "50667", "Köln", "anna.berger@example.org",
        "0221 123456", "Jonas Berger", "0221 654321",
    )

    private val api = NuvioApi(basis = { portal.basis }, firmaPfad = { portal.firmaPfad })

    /**
     * Acts as a second phone "Zweithandy" of the same employee through NuvioApi: redeems a new
     * code for [personalnummer] and returns its token.
     */
    fun zweithandyAnmelden(personalnummer: String): String = runBlocking(Dispatchers.IO) {
        val schluessel = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public
        (api.einladungEinloesen(
            einladung(personalnummer), "Anna", "Berger", PASSWORT,
            Base64.getEncoder().encodeToString(schluessel.encoded), "Zweithandy",
        ) as ApiErgebnis.Ok).wert.token
    }

    /** From a second phone ([zweithandyAnmelden]), logs out every other device in the device list. */
    fun andereGeraeteAbmelden(personalnummer: String) {
        val token = zweithandyAnmelden(personalnummer)
        runBlocking(Dispatchers.IO) {
            val andere = (api.geraete(token) as ApiErgebnis.Ok).wert.filter { !it.diesesGeraet }
            andere.forEach { check(api.geraetAbmelden(token, it.id) is ApiErgebnis.Ok) }
        }
    }
}
