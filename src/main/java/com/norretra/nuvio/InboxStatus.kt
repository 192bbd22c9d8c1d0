/*
 * Carries a status text with its foreground and background colors.
 */
package com.norretra.nuvio

import androidx.compose.ui.graphics.Color

data class InboxStatus(
    val text: String,
    val color: Color,
    val background: Color,
)
