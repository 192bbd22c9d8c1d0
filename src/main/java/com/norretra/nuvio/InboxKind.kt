/*
 * Defines the four inbox entry kinds, each with a display label, an icon and a tint/background
 * color pair.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An item's look comes from its kind constant alone, so a new kind must supply all four values.
 */
enum class InboxKind(
    val label: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color,
) {
    TASK("Aufgabe", Icons.Default.TaskAlt, nuvioOrange, nuvioOrangeBg),
    REQUEST("Mein Antrag", Icons.Default.EventAvailable, nuvioBrightBlue, nuvioLightBlue),
    DOCUMENT("Neues Dokument", Icons.Default.Description, nuvioGreen, nuvioGreenBg),
    INFO("Mitteilung", Icons.Default.Campaign, nuvioPurple, nuvioPurpleBg),
}
