package com.norretra.nuvio

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/** Zurück-Taste des Systems, solange [enabled] gilt; sonst übernimmt das System selbst. */
@Composable
fun PlatformBackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    BackHandler(enabled = enabled, onBack = onBack)
}

/** Der Android-Context der aktuellen Komposition, einmal eingepackt. */
@Composable
fun rememberPlatformContext(): PlatformContext {
    val context = LocalContext.current
    return remember(context) { PlatformContext(context) }
}

/** Bildschirmbreite in dp. */
@Composable
fun platformScreenWidthDp(): Int = LocalConfiguration.current.screenWidthDp

/**
 * Öffnet die Telefon-App mit der Nummer vorbelegt (gewählt wird erst dort) und gibt den Text für
 * den Hinweis-Dialog zurück.
 */
fun platformDial(context: PlatformContext, number: String): String =
    startIntent(
        context,
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))),
        success = "Die Telefon-App wurde mit der Nummer $number geöffnet.",
        failure = "Keine Telefon-App gefunden."
    )

/**
 * Öffnet die E-Mail-App mit Empfänger und Betreff und gibt den Text für den Hinweis-Dialog zurück.
 */
fun platformEmail(context: PlatformContext, address: String, subject: String): String =
    startIntent(
        context,
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(address) + "?subject=" + Uri.encode(subject))),
        success = "Die E-Mail-App wurde für $address geöffnet.",
        failure = "Keine E-Mail-App gefunden."
    )

private fun startIntent(context: PlatformContext, intent: Intent, success: String, failure: String): String =
    try {
        // A context outside an activity has no task of its own, so the app is started in a new one.
        context.android.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        success
    } catch (e: ActivityNotFoundException) {
        failure
    }

/** Aktuelle Zeit in Millisekunden seit 1970 (für eindeutige IDs). */
fun nowMillis(): Long = System.currentTimeMillis()
