/*
 * Lists the news categories, each with a German display label.
 */
package com.norretra.nuvio

enum class NewsCategory(val label: String) {
    IMPORTANT("Wichtig"),
    INFO("Info"),
    EVENT("Veranstaltung"),
}
