/*
 * Enum of the switchable calendar layers, each with a title, an explanatory subtitle, an icon and
 * a tint/background colour pair. CalendarSettings seeds one on/off entry per constant, and
 * CalendarEventType points each entry kind at one of these. The declaration order is the order
 * values() returns.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Colours are stored here separately from CalendarEventType, so a matching pair has to be changed
 * in both places.
 */
enum class CalendarFilterOption(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color
) {
    /**
     * Target of both VACATION and SICK event types; its pink colours match only VACATION.
     */
    OWN_ABSENCES(
        title = "Eigene Abwesenheiten",
        subtitle = "Urlaub, Freistellung, Krankheit",
        icon = Icons.Default.BeachAccess,
        tint = Color(0xFFE85C8A),
        background = Color(0xFFFFE4EE)
    ),
    /**
     * The title fixes the region in text, while CalendarEventType labels only say "Bundesland".
     */
    HOLIDAYS(
        title = "Feiertage (NRW)",
        subtitle = "Gesetzliche Feiertage",
        icon = Icons.Default.Event,
        tint = nuvioRed,
        background = nuvioRedBg
    ),
    SCHOOL_HOLIDAYS(
        title = "Schulferien (NRW)",
        subtitle = "Ferienzeiten deines Bundeslandes",
        icon = Icons.Default.School,
        tint = Color(0xFF9C6ADE),
        background = Color(0xFFF1E8FF)
    ),
    COMPANY(
        title = "Unternehmenstermine",
        subtitle = "Zentrale Termine (z. B. Inventur, Schulungen)",
        icon = Icons.Default.Business,
        tint = nuvioOrange,
        background = nuvioOrangeBg
    ),
    SHIFTS(
        title = "Schichtplan",
        subtitle = "Deine geplanten Schichten",
        icon = Icons.Default.Work,
        tint = nuvioGreen,
        background = nuvioGreenBg
    ),
    /**
     * No CalendarEventType refers to this option. It reuses the same blue pair as PERSONAL.
     */
    TEAM(
        title = "Teamkalender",
        subtitle = "Abwesenheiten von Kollegen",
        icon = Icons.Default.Groups,
        tint = nuvioBrightBlue,
        background = nuvioLightBlue
    ),
    PERSONAL(
        title = "Persönliche Termine",
        subtitle = "Eigene Termine (nur für dich sichtbar)",
        icon = Icons.Default.Person,
        tint = nuvioBrightBlue,
        background = nuvioLightBlue
    )
}
