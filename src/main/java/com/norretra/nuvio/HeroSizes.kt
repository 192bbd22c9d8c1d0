package com.norretra.nuvio

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Bundles every hero header dimension in one value; showTagline is an on/off flag, not a size.
 */
private data class HeroSizes(
    val horizontalPadding: Dp,
    val minHeight: Dp,
    val logo: Dp,
    val iconButton: Dp,
    val icon: Dp,
    val gap: Dp,
    val brandText: TextUnit,
    val showTagline: Boolean,
    val dateText: TextUnit,
    val greetingSpace: Dp,
    val helloText: TextUnit,
    val nameText: TextUnit,
    val welcomeText: TextUnit
)
