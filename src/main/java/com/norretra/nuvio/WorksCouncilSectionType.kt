/*
 * Defines the works council sections, each tying its title and subtitle text to a Material icon
 * and a tint and background color pair. Because these are enum constants, the set is fixed and
 * entries() returns them in declaration order.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.HowToVote
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * There are no defaults, so a new section must supply all five values.
 */
enum class WorksCouncilSectionType(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color
) {
    /**
     * Moving a constant changes its ordinal and where it appears in entries().
     */
    MESSAGES("Aktuelle Mitteilungen", "Neuigkeiten und wichtige Informationen vom Betriebsrat", Icons.Default.Campaign, nuvioBrightBlue, nuvioLightBlue),
    APPOINTMENTS("Termine & Veranstaltungen", "Sprechstunden, Versammlungen und wichtige Termine", Icons.Default.Event, nuvioRed, nuvioRedBg),
    AGREEMENTS("Betriebsvereinbarungen", "Alle aktuellen Betriebsvereinbarungen als PDF", Icons.Default.Description, nuvioPurple, nuvioPurpleBg),
    FORMS("Formulare & Dokumente", "Wichtige Formulare und Vorlagen", Icons.Default.Folder, nuvioOrange, nuvioOrangeBg),
    CONTACTS("Ansprechpartner", "Dein Betriebsrat und Kontaktmöglichkeiten", Icons.Default.Groups, nuvioGreen, nuvioGreenBg),
    /**
     * ELECTIONS is last, with ordinal 5.
     */
    ELECTIONS("Wahl & Gremien", "Informationen zu Wahlen und dem Gremium", Icons.Default.HowToVote, nuvioSlate, nuvioSlateBg)
}
