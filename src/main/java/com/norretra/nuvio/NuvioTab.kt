/*
 * Defines the navigation bar tabs, each with a German label and a Material icon, and maps each tab
 * to the screen that opens when the tab is entered.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** Die sechs Tabs der Navigationsleiste. */
enum class NuvioTab(val label: String, val icon: ImageVector) {
    HOME("Startseite", Icons.Default.Home),
    APPS("Apps", Icons.Default.Apps),
    HR("Personal", Icons.Default.Badge),
    WORKS_COUNCIL("Betriebsrat", Icons.Default.Groups),
    FAVORITES("Favoriten", Icons.Default.Star),
    MORE("Mehr", Icons.Default.MoreHoriz);

    /** Der Einstiegsbildschirm innerhalb dieses Tabs. */
    fun rootScreen(): NuvioScreen = when (this) {
        HOME -> NuvioScreen.Home
        APPS -> NuvioScreen.Apps
        HR -> NuvioScreen.HrDepartment
        WORKS_COUNCIL -> NuvioScreen.WorksCouncil
        FAVORITES -> NuvioScreen.Favorites
        MORE -> NuvioScreen.More
    }
}
