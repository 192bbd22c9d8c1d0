package com.norretra.nuvio

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import kotlinx.coroutines.launch

/** Die Plattformdienste, die der gemeinsame Code (NuvioApi, NuvioSitzung) benutzt. */
object NuvioDienste {
    /** Wird beim Start der Plattform gesetzt, unter Android von [nuvioAndroidStart]. */
    lateinit var plattform: NuvioPlattformDienste

    internal val gesetzt: Boolean get() = ::plattform.isInitialized
}

/** [KeyValueStore] über die SharedPreferences der App; ein fehlender Schlüssel ergibt "". */
private class PrefsSpeicher(private val prefs: SharedPreferences) : KeyValueStore {
    override fun getString(key: String): String = prefs.getString(key, null) ?: ""
    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    override fun allBooleans(): Map<String, Boolean> =
        prefs.all.mapNotNull { (k, v) -> (v as? Boolean)?.let { k to it } }.toMap()
}

/**
 * Android-Start: Speicher, Plattformdienste, Einstellungen, Sitzung und PDF-Schriften.
 * Läuft in jedem onCreate; die Plattformdienste entstehen nur beim ersten Mal, und
 * NuvioSitzung nimmt nur den ersten Speicher an.
 */
fun nuvioAndroidStart(context: Context) {
    val speicher = PrefsSpeicher(context.getSharedPreferences("nuvio", Context.MODE_PRIVATE))
    if (!NuvioDienste.gesetzt) NuvioDienste.plattform = AndroidDienste()
    NuvioSettings.init(speicher)
    NuvioSitzung.init(speicher)
    PDFBoxResourceLoader.init(context)
}

/** Gerätebezeichnung für die Geräteliste: Hersteller und Modell. */
fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

/**
 * Die App: Thema, anpassbare Schriftgröße und der Bildschirm der aktuellen Zugangs-Stufe.
 * Kommt die App angemeldet wieder in den Vordergrund, prüft [NuvioSitzung.pruefen] die Sitzung.
 */
@Composable
fun App() {
    MaterialTheme(colorScheme = lightColorScheme(primary = nuvioBlue, error = nuvioRed)) {
        NuvioAdaptiveText {
            val scope = rememberCoroutineScope()
            LifecycleEventEffect(Lifecycle.Event.ON_START) {
                if (NuvioSitzung.angemeldet) scope.launch { NuvioSitzung.pruefen() }
            }
            when (NuvioSitzung.schritt) {
                ZugangSchritt.EINLADUNG -> EinladungScreen()
                ZugangSchritt.ANMELDEN -> AnmeldenScreen()
                ZugangSchritt.FORMULAR -> FormularScreen()
                ZugangSchritt.EMAIL_CODE -> EmailCodeScreen()
                ZugangSchritt.FERTIG -> NuvioApp(onLogout = { scope.launch { nuvioAbmelden() } })
            }
        }
    }
}
