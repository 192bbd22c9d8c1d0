/*
 * Gives each absence kind a German label plus an accent color and a background color.
 */
package com.norretra.nuvio

import androidx.compose.ui.graphics.Color

enum class TeamStatus(val label: String, val color: Color, val background: Color) {
    VACATION("Urlaub", Color(0xFFE85C8A), Color(0xFFFFD6E4)),
    SICK("Krankheit", Color(0xFF8E44D9), Color(0xFFE5D4FA)),
    TRAINING("Schulung", Color(0xFFB07800), Color(0xFFFFE9B0)),
    /**
     * The accent is the shared nuvioBrightBlue rather than a literal color value.
     */
    BUSINESS_TRIP("Dienstreise", nuvioBrightBlue, Color(0xFFD3E5FF))
}
