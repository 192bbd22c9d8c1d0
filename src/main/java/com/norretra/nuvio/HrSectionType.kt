/*
 * Defines the fixed set of HR sections. Each one bundles a German title and subtitle, a Material
 * icon, and a tint with a background colour for display. The order of the constants is the order
 * that values() and entries return them in.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

enum class HrSectionType(
    val title:String,
    val subtitle:String,
    val icon:ImageVector,
    val tint:Color,
    val background:Color
){
    CONTACTS(
        "Ansprechpartner",
        "Wer ist für welches Thema zuständig?",
        Icons.Default.Groups,
        nuvioGreen,
        nuvioGreenBg
    ),
    OFFICE_HOURS(
        "Sprechzeiten & Erreichbarkeit",
        "Wann und wo du die Personalabteilung erreichst",
        Icons.Default.Schedule,
        nuvioOrange,
        nuvioOrangeBg
    ),
    POLICIES(
        "Richtlinien & Merkblätter",
        "Urlaub, Reisekosten, Arbeitszeit und mehr",
        Icons.Default.Description,
        nuvioPurple,
        nuvioPurpleBg
    ),
    /**
     * Unlike the other sections, MESSAGES pairs nuvioBrightBlue with nuvioLightBlue rather than
     * with a matching Bg colour.
     */
    MESSAGES(
        "Mitteilungen",
        "Aktuelle Informationen der Personalabteilung",
        Icons.Default.Campaign,
        nuvioBrightBlue,
        nuvioLightBlue
    )
}
