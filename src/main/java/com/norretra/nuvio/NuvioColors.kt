package com.norretra.nuvio

import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Nuvio-Farbpalette. Jede Farbe ist genau einmal definiert; ein "…Bg"-Wert ist der helle
// Hintergrund zur gleichnamigen Vordergrundfarbe (Icon-Kacheln, Chips, Hinweisboxen).

/** Fließtext und Überschriften. */
val nuvioText = Color(0xFF1A2233)

/** Nebentexte wie Datum, Untertitel und Hinweise. */
val nuvioMuted = Color(0xFF6B7280)

/** Seitenhintergrund hinter den weißen Karten. */
val nuvioBackground = Color(0xFFF4F6FA)

/** Markenblau: Kopfleisten, Übersichtskarten, PDF-Kopf. */
val nuvioBlue = Color(0xFF0B4B80)

/** Dunkles Ende der blauen Verläufe. */
val nuvioDarkBlue = Color(0xFF062340)

/** Helles Blau für Icons, Links und ausgewählte Elemente. */
val nuvioBrightBlue = Color(0xFF1F7AE0)

/** Hintergrund zu nuvioBrightBlue. */
val nuvioLightBlue = Color(0xFFE5F0FF)

/** Akzent für Avatare auf hellem Grund. */
val nuvioAccent = Color(0xFF579DF7)

val nuvioGreen = Color(0xFF12945F)
val nuvioGreenBg = Color(0xFFDDF8EF)

val nuvioOrange = Color(0xFFE07000)
val nuvioOrangeBg = Color(0xFFFFEBD8)

val nuvioPurple = Color(0xFF6A3FD6)
val nuvioPurpleBg = Color(0xFFECE4FF)

val nuvioRed = Color(0xFFE5303F)
val nuvioRedBg = Color(0xFFFFE2E5)

val nuvioSlate = Color(0xFF52606D)
val nuvioSlateBg = Color(0xFFE6EAEF)

/** Bernstein für Hervorhebungen auf dunkelblauem Grund. */
val AccentAmber = Color(0xFFFFC857)

/** Trennlinien und Rahmen. */
val NuvioBorder = Color(0xFFE2E7EE)

/** Farben, die unter einem eigenen Namen gelesen werden. */
object NuvioColors {
    /** Blutrot, gleich nuvioRed. */
    val Blood: Color = nuvioRed
}

/**
 * Farben der unteren Navigationsleiste: der gewählte Tab in Markenblau auf hellblauem Indikator,
 * alle übrigen gedämpft.
 */
@Composable
fun NuvioNavigationColors(): NavigationBarItemColors =
    NavigationBarItemDefaults.colors(
        selectedIconColor = nuvioBlue,
        selectedTextColor = nuvioBlue,
        indicatorColor = nuvioLightBlue,
        unselectedIconColor = nuvioMuted,
        unselectedTextColor = nuvioMuted
    )
