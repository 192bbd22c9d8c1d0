/*
 * Lists the absence kinds a user can choose from. Each kind carries its German display label,
 * icon, tint and background colours, and flags for whether it draws on vacation days and whether
 * it allows half days. Entries keep the default remark placeholder and no hint unless they
 * override them.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.School
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Only label, icon, tint and background are required; the other parameters have defaults, so each
 * entry names only what differs.
 */
enum class AbsenceType(
    val label: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color,
    val usesVacationDays: Boolean = false,
    val allowsHalfDay: Boolean = false,
    val placeholder: String = "Optionaler Hinweis für deinen Vorgesetzten",
    /** Optional hint text for this absence type. */
    val hint: String? = null
) {
    /**
     * This is the only entry that counts against vacation days. It and TIME_OFF are the only two
     * entries that allow half days.
     */
    VACATION(
        "Urlaub",
        Icons.Default.BeachAccess,
        Color(0xFF2680F7),
        nuvioLightBlue,
        usesVacationDays = true,
        allowsHalfDay = true,
        placeholder = "z. B. Urlaubsreise"
    ),
    TIME_OFF(
        "Zeitausgleich / Gleittag",
        Icons.Default.Schedule,
        nuvioOrange,
        nuvioOrangeBg,
        allowsHalfDay = true,
        hint = "Wird mit deinem Zeitkonto verrechnet."
    ),
    /**
     * Sets allowsHalfDay = false explicitly, which is the same as the default.
     */
    SPECIAL_LEAVE(
        "Sonderurlaub",
        Icons.Default.Celebration,
        nuvioPurple,
        nuvioPurpleBg,
        allowsHalfDay = false,
        placeholder = "Anlass, z. B. Hochzeit, Umzug",
        hint = "Bitte gib den Anlass in der Bemerkung an."
    ),
    /**
     * Uses every default: no vacation-day use, no half days, the generic placeholder and no hint.
     */
    RELEASE(
        "Freistellung",
        Icons.Default.EventBusy,
        nuvioSlate,
        nuvioSlateBg
    ),
    /**
     * The hint is fixed display text about the sick note; nothing here acts on it.
     */
    SICKNESS(
        "Krankheit",
        Icons.Default.Healing,
        nuvioRed,
        nuvioRedBg,
        hint = "Die Arbeitsunfähigkeitsbescheinigung (eAU) ruft dein Arbeitgeber elektronisch bei deiner Krankenkasse ab."
    ),
    TRAINING(
        "Schulung / Weiterbildung",
        Icons.Default.School,
        nuvioGreen,
        nuvioGreenBg,
        placeholder = "Name der Schulung"
    ),
    /**
     * Like VACATION's tint, its colours are given as literal values rather than shared palette
     * constants.
     */
    BUSINESS_TRIP(
        "Dienstreise",
        Icons.Default.Flight,
        Color(0xFF0E7C86),
        Color(0xFFDDF4F5),
        placeholder = "Ziel und Anlass der Reise"
    )
}
