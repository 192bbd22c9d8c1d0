/*
 * Immutable record of one news entry: its text, category and source, plus the icon and colours
 * used to display it.
 */
package com.norretra.nuvio

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Bullets, attachment and isNew have defaults, and attachment stays null unless one is given.
 */
data class NewsItem(
    val title: String,
    val date: String,
    val category: NewsCategory,
    val source: NewsSource,
    val teaser: String,
    val paragraphs: List<String>,
    val bullets: List<String> = emptyList(),
    val attachment: String? = null,
    val attachmentSize: String = "",
    val isNew: Boolean = false,
    val icon: ImageVector,
    val tint: Color,
    val iconBackground: Color
)
