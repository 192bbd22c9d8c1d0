/*
 * Keeps the app's preferences as Compose state, so screens that read pdfPassword, language or isOn
 * recompose when a value changes. init must run first: it loads the stored values, and until then
 * reads return the defaults. Setters before init change only memory, because prefs is still null.
 * Each setter updates the observable state first and then writes through to the KeyValueStore.
 */
package com.norretra.nuvio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateMapOf

/**
 * Kleine Einstellungsschicht auf [KeyValueStore] für PDF-Passwort, Sprache und
 * Boolean-Schalter.
 */
object NuvioSettings {
    private const val KEY_PDF_PASSWORD = "pdf_password"
    const val DEFAULT_PDF_PASSWORD = "01011990"
    /**
     * Null until init. Every write goes through prefs?. so nothing is saved before init.
     */
    private var prefs: KeyValueStore? = null

    var pdfPassword by mutableStateOf(DEFAULT_PDF_PASSWORD); private set
    private const val KEY_LANGUAGE = "language"
    var language by mutableStateOf("de"); private set

    /** Merkt sich Boolean-Einstellungen (z. B. Benachrichtigungsschalter). */
    private val booleans = mutableStateMapOf<String, Boolean>()

    fun init(store: KeyValueStore) {
        prefs = store
        // An empty stored value falls back to the default, so an empty password or language never
        // becomes active.
        pdfPassword = store.getString(KEY_PDF_PASSWORD).ifEmpty { DEFAULT_PDF_PASSWORD }
        language = store.getString(KEY_LANGUAGE).ifEmpty { "de" }
        // Stored values are merged into the map, and keys missing from the store keep using the
        // default passed to isOn.
        store.allBooleans().forEach { (key, value) -> booleans[key] = value }
    }

    /**
     * A key that was never set reports the caller's default, which is true unless given, so
     * switches start out on.
     */
    fun isOn(key: String, default: Boolean = true): Boolean = booleans[key] ?: default

    fun set(key: String, value: Boolean) {
        booleans[key] = value
        prefs?.putBoolean(key, value)
    }

    fun changePdfPassword(newPassword: String) {
        pdfPassword = newPassword
        prefs?.putString(KEY_PDF_PASSWORD, newPassword)
    }

    fun changeLanguage(code: String) {
        language = code
        prefs?.putString(KEY_LANGUAGE, code)
    }

    const val SECURE_DOCUMENTS = "secure_documents"

    val secureDocuments: Boolean get() = isOn(SECURE_DOCUMENTS, default = true)

    const val NOTIFY_ALL = "notify_all"
    const val NOTIFY_QUIET_HOURS = "notify_quiet_hours"
    const val NOTIFY_PAYSLIP = "notify_payslip"
    const val NOTIFY_TASKS = "notify_tasks"
    const val NOTIFY_REQUESTS = "notify_requests"
    const val NOTIFY_WORKS_COUNCIL = "notify_works_council"

    const val HIDE_AMOUNTS = "hide_amounts"
    const val NOTIFY_NEWS = "notify_news"
    const val NOTIFY_CALENDAR = "notify_calendar"
}

/** Maskiert eine IBAN — nur die ersten vier und letzten vier Zeichen bleiben stehen.
 *  Leere Eingabe ergibt „–", kürzere als acht Zeichen bleiben unverändert. */
fun maskIban(iban: String): String {
    // Spaces are removed before the length check, so grouped input is measured by its real
    // characters. Any IBAN of eight or more shows three masked groups no matter its true length.
    val zeichen = iban.replace(" ", "")
    if (zeichen.isEmpty()) return "–"
    if (zeichen.length < 8) return zeichen
    return "${zeichen.take(4)} •••• •••• •••• ${zeichen.takeLast(4)}"
}
