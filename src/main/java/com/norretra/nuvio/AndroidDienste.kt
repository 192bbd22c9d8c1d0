/*
 * Implements the platform services on top of HttpURLConnection and the Android Keystore. Requests
 * run on a pool of three threads and report the status code and body to a receiver callback, or
 * code 0 and the exception message on failure. A single EC P-256 key pair under a fixed alias
 * serves device signing. Generating a key replaces any existing one and returns the Base64 public
 * key. Signing needs that key and yields an empty string without it.
 */
package com.norretra.nuvio

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Android-Implementierung der Plattformdienste: Netzwerk + Android-Keystore. */
class AndroidDienste : NuvioPlattformDienste {
    /**
     * With three threads, at most three requests run at once; further requests wait in the queue.
     */
    private val hintergrund: ExecutorService = Executors.newFixedThreadPool(3)

    override fun anfrage(
        methode: String,
        url: String,
        body: String?,
        token: String?,
        empfaenger: NuvioAntwortEmpfaenger
    ) {
        // anfrage returns immediately, and the receiver is called on a pool thread, not on the
        // caller's thread.
        hintergrund.execute {
            var verbindung: HttpURLConnection? = null
            try {
                verbindung = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = methode
                    connectTimeout = 15000
                    readTimeout = 20000
                    useCaches = false
                    setRequestProperty("Accept", "application/json")
                    // The Authorization header is sent only when a token is given, as a Bearer
                    // credential.
                    if (token != null) setRequestProperty("Authorization", "Bearer $token")
                }
                // doOutput must be set before the output stream is opened. A null body sends
                // neither a request body nor a Content-Type.
                if (body != null) {
                    verbindung.doOutput = true
                    verbindung.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    verbindung.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                // Reading responseCode sends the request and waits for the reply, bounded by the
                // 15 s connect and 20 s read timeouts.
                val code = verbindung.responseCode
                // For codes 400 and above the body is in errorStream, which can be null; a missing
                // stream gives empty text, so a bodiless 404 yields fertig(404, "").
                val stream = if (code >= 400) verbindung.errorStream else verbindung.inputStream
                val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
                empfaenger.fertig(code, text)
            } catch (e: Exception) {
                // Code 0 marks a transport failure such as a timeout, a malformed URL or no
                // network; the message may be empty.
                empfaenger.fertig(0, e.message ?: "")
            } finally {
                // Runs after both success and failure, so the connection is always released.
                verbindung?.disconnect()
            }
        }
    }

    private companion object {
        const val ALIAS = "nuvio_geraet"
        const val KEYSTORE = "AndroidKeyStore"
    }

    /**
     * load(null) must be called before the Android Keystore can be queried.
     */
    private fun keystore(): KeyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }

    /**
     * Any keystore error is reported as no key being present.
     */
    override fun schluesselVorhanden(): Boolean = try {
        keystore().containsAlias(ALIAS)
    } catch (e: Exception) {
        false
    }

    /**
     * Returns an empty string if generation fails; by then the previous key may already have been
     * deleted.
     */
    override fun schluesselErzeugen(): String = try {
        // Removing the old entry first means each call yields a fresh key under the same alias.
        schluesselLoeschen()
        val gen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE)
        // The key can only sign, uses SHA-256 digests on the P-256 curve, and its private part
        // stays inside the keystore.
        val spec = KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .build()
        gen.initialize(spec)
        val kp = gen.generateKeyPair()
        // Öffentlichen Schlüssel als X.509/SubjectPublicKeyInfo-DER (zum SPKI-PEM kompatibel)
        Base64.encodeToString(kp.public.encoded, Base64.NO_WRAP)
    } catch (e: Exception) {
        ""
    }

    /**
     * Signs the message's UTF-8 bytes and returns the Base64 signature without line breaks.
     * Without a key, or on any error, it returns "", so callers must treat "" as failure.
     */
    override fun signieren(nachricht: String): String = try {
        val ks = keystore()
        // The safe cast yields null if the alias is missing or holds a different entry type.
        val eintrag = ks.getEntry(ALIAS, null) as? KeyStore.PrivateKeyEntry
        if (eintrag == null) "" else {
            val sig = Signature.getInstance("SHA256withECDSA")
            sig.initSign(eintrag.privateKey)
            sig.update(nachricht.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(sig.sign(), Base64.NO_WRAP)
        }
    } catch (e: Exception) {
        ""
    }

    /**
     * Errors are swallowed, so deletion is best effort and never throws.
     */
    override fun schluesselLoeschen() {
        try {
            val ks = keystore()
            if (ks.containsAlias(ALIAS)) ks.deleteEntry(ALIAS)
        } catch (e: Exception) { }
    }
}
