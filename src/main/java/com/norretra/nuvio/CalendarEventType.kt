/*
 * Enum giving each kind of calendar entry its display label, text colour, background colour, icon
 * and the CalendarFilterOption it belongs to. The filter field ties each entry kind to one filter
 * switch, so an entry's visibility can be checked with CalendarSettings.isEnabled(type.filter).
 * Several filters are shared or unused: VACATION and SICK both map to OWN_ABSENCES, and no type
 * maps to TEAM. Colours either reuse the shared nuvio* constants or are literal ARGB values.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Einheitliche Typ-Definition für alle Kalender-Einträge im Nuvio-Kalender.
 *
 * Regeln:
 * - Jeder Typ hat ein Label, eine Farbe (Text), einen Hintergrund und ein Icon.
 * - Die Icons verwenden immer Icons.Default.* (via Icons.Default.X).
 */
enum class CalendarEventType(
    val label: String,
    val color: Color,
    val background: Color,
    val filter: CalendarFilterOption,
    val icon: ImageVector
) {
    /**
     * Uses the same nuvioGreen pair as the SHIFTS filter, so entries and their filter switch look
     * alike.
     */
    SHIFT(
        label = "Arbeit / Schicht",
        color = nuvioGreen,
        background = nuvioGreenBg,
        filter = CalendarFilterOption.SHIFTS,
        icon = Icons.Default.Work
    ),
    PERSONAL(
        label = "Persönlicher Termin",
        color = nuvioBrightBlue,
        background = nuvioLightBlue,
        filter = CalendarFilterOption.PERSONAL,
        icon = Icons.Default.Person
    ),
    /**
     * Shares OWN_ABSENCES with SICK, so switching that filter off hides both. Its literal colours
     * equal the filter's own tint and background.
     */
    VACATION(
        label = "Urlaub (eigene Abwesenheit)",
        color = Color(0xFFE85C8A),
        background = Color(0xFFFFE4EE),
        filter = CalendarFilterOption.OWN_ABSENCES,
        icon = Icons.Default.BeachAccess
    ),
    /**
     * Purple colours differ from the pink OWN_ABSENCES tint, so sick days stay visually distinct
     * under the same switch.
     */
    SICK(
        label = "Krankheit",
        color = Color(0xFF8E44D9),
        background = Color(0xFFEBDDFB),
        filter = CalendarFilterOption.OWN_ABSENCES,
        icon = Icons.Default.Healing
    ),
    COMPANY(
        label = "Unternehmenstermin",
        color = nuvioOrange,
        background = nuvioOrangeBg,
        filter = CalendarFilterOption.COMPANY,
        icon = Icons.Default.Business
    ),
    HOLIDAY(
        label = "Feiertag (Bundesland)",
        color = nuvioRed,
        background = nuvioRedBg,
        filter = CalendarFilterOption.HOLIDAYS,
        icon = Icons.Default.Event
    ),
    SCHOOL_HOLIDAY(
        label = "Schulferien (Bundesland)",
        color = Color(0xFF9C6ADE),
        background = Color(0xFFF1E8FF),
        filter = CalendarFilterOption.SCHOOL_HOLIDAYS,
        icon = Icons.Default.School
    )
}
