package com.norretra.nuvio.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * STAND-IN for Android's device keystore, the JCA provider `AndroidKeyStore`, which Robolectric
 * lacks. It keeps one EC key pair (P-256 unless the KeyGenParameterSpec names another curve) per
 * alias in memory for the life of the JVM, as the real keystore keeps it across app starts, and
 * answers what AndroidDienste asks: KeyStore (load, containsAlias, getEntry → PrivateKeyEntry,
 * deleteEntry) and KeyPairGenerator "EC" initialised with a KeyGenParameterSpec. Unlike the real
 * one, the private key is an ordinary software key. Registered by the tests and the start with
 * [registrieren].
 */
class AndroidKeyStoreStandIn : Provider(NAME, "1.0", "Stand-in des Android-Keystores") {
    init {
        put("KeyStore.$NAME", Speicher::class.java.name)
        put("KeyPairGenerator.EC", Erzeuger::class.java.name)
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val paare = ConcurrentHashMap<String, KeyPair>()

        /** Adds the provider once per JVM. */
        fun registrieren() {
            if (Security.getProvider(NAME) == null) Security.addProvider(AndroidKeyStoreStandIn())
        }

        /** Forgets every key, as on a new phone. */
        fun leeren() = paare.clear()
    }

    /** Carries only the public key, as the chain entry that KeyStore.PrivateKeyEntry requires. */
    private class Zertifikat(private val schluessel: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = schluessel.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "Stand-in-Zertifikat ${schluessel.algorithm}"
        override fun getPublicKey(): PublicKey = schluessel
    }

    class Speicher : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineContainsAlias(alias: String) = paare.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { paare.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(paare.keys.toList())
        override fun engineSize() = paare.size
        override fun engineIsKeyEntry(alias: String) = paare.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetKey(alias: String, password: CharArray?): Key? = paare[alias]?.private
        override fun engineGetCertificate(alias: String): Certificate? = paare[alias]?.let { Zertifikat(it.public) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificateAlias(cert: Certificate?): String? =
            paare.entries.firstOrNull { it.value.public == cert?.publicKey }?.key
        override fun engineGetCreationDate(alias: String): Date? = if (paare.containsKey(alias)) Date() else null
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            paare[alias]?.let { KeyStore.PrivateKeyEntry(it.private, arrayOf<Certificate>(Zertifikat(it.public))) }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Schlüssel entstehen nur über KeyPairGenerator")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Schlüssel entstehen nur über KeyPairGenerator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    }

    class Erzeuger : KeyPairGeneratorSpi() {
        private var alias: String? = null
        private var kurve: AlgorithmParameterSpec = ECGenParameterSpec("secp256r1")

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw InvalidAlgorithmParameterException("KeyGenParameterSpec erwartet")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec erwartet")
            alias = spec.keystoreAlias
            spec.algorithmParameterSpec?.let { kurve = it }
        }

        override fun generateKeyPair(): KeyPair {
            val a = alias ?: throw IllegalStateException("nicht initialisiert")
            // The software EC generator of another provider (the JDK's) makes the pair.
            val anbieter = Security.getProviders("KeyPairGenerator.EC").first { it.name != NAME }
            val paar = KeyPairGenerator.getInstance("EC", anbieter).apply { initialize(kurve) }.generateKeyPair()
            paare[a] = paar
            return paar
        }
    }
}
