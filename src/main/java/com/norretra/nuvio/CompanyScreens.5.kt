package com.norretra.nuvio

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A single row with a small icon followed by a line of text. */
@Composable
private fun ContactLine(icon: ImageVector, text: String) {
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The null content description marks the icon as decorative, since the text beside it
        // carries the meaning.
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = nuvioBrightBlue)
        Spacer(Modifier.width(10.dp))
        Text(text, color = nuvioText, fontSize = 14.sp)
    }
}

/** The full list of company apps shown in the nu-vio grid. */
val nuvioApps: List<NuvioAppEntry> by lazy {
    // Built once on first access. This order is the display order on both the apps and favorites
    // screens, and each id must stay unique because favorites are matched by id alone.
    listOf(
        NuvioAppEntry("hcm", "HCM ESS", "Meine persönlichen Daten",
            Icons.Default.Person, nuvioBrightBlue, nuvioLightBlue, NuvioScreen.PersonalData),
        NuvioAppEntry("absence", "Abwesenheitsanträge", "Urlaub, Krankheit und sonstige Abwesenheiten",
            Icons.Default.EventAvailable, nuvioBrightBlue, Color(0xFFE5F0FF), NuvioScreen.Absence),
        NuvioAppEntry("payslips", "Entgeltnachweise", "Entgeltnachweise ansehen und downloaden",
            Icons.Default.Description, Color(0xFF00A27C), Color(0xFFDDF8EF), NuvioScreen.Payslips),
        NuvioAppEntry("time", "Zeitnachweise", "Arbeitszeiten einsehen und erfassen",
            Icons.Default.Schedule, Color(0xFFEE7800), Color(0xFFFFEBD8), NuvioScreen.TimeOverview),
        NuvioAppEntry("inbox", "Meine Inbox", "Deine Aufgaben und Mitteilungen",
            Icons.Default.Inbox, Color(0xFF5D29D6), Color(0xFFECE4FF), NuvioScreen.Inbox),
        NuvioAppEntry("forms", "Meine Formulare", "Alle HR-Formulare und Anträge",
            Icons.Default.Article, nuvioSlate, nuvioSlateBg, NuvioScreen.Documents),
        NuvioAppEntry("calendar", "Kalender", "Teams, Abwesenheiten und Termine",
            Icons.Default.CalendarMonth, Color(0xFFFF3445), Color(0xFFFFE2E5), NuvioScreen.Calendar),
        NuvioAppEntry("news", "Neues aus dem Unternehmen", "Aktuelle Informationen und Mitteilungen",
            Icons.Default.Campaign, nuvioBrightBlue, nuvioLightBlue, NuvioScreen.News),
        NuvioAppEntry("hr", "Personalabteilung", "Ansprechpartner, Anliegen senden, Bescheinigungen anfordern",
            Icons.Default.Badge, Color(0xFF0E7C86), Color(0xFFDDF4F5), NuvioScreen.HrDepartment),
        NuvioAppEntry("works_council", "Betriebsrat", "Informationen, Dokumente, Termine und Ansprechpartner",
            Icons.Default.Groups, nuvioPurple, nuvioPurpleBg, NuvioScreen.WorksCouncil)
    )
}

/** Apps screen with a search box and the app grid filtered by the search query. */
@Composable
fun AppsScreen(onOpenApp: (NuvioAppEntry) -> Unit) {
    // Plain remember, not rememberSaveable, so the query resets to empty on a configuration change
    // or when the screen leaves composition.
    var query by remember { mutableStateOf("") }
    val filtered = nuvioApps.filter {
        // A blank query, including whitespace only, keeps every app. Otherwise it is a
        // case-insensitive substring match on title or subtitle, never on id, so "urlaub" finds
        // the absence app through its subtitle.
        query.isBlank() || it.title.contains(query, ignoreCase = true) || it.subtitle.contains(query, ignoreCase = true)
    }
    NuvioScreenLayout("Meine Apps") {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("App suchen") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color.White)
        )
        AppGrid(filtered, onOpenApp)
        // The grid is still called with an empty list. The hint then appears below it, quoting the
        // raw query.
        if (filtered.isEmpty()) NuvioInfoBox("Keine App gefunden für „$query“.")
        Text("Tipp: Mit dem Stern fügst du eine App zu deinen Favoriten hinzu.", color = nuvioMuted, fontSize = 12.sp)
    }
}

/** Favorites screen showing the apps the user starred, or an empty hint. */
@Composable
fun FavoritesScreen(onOpenApp: (NuvioAppEntry) -> Unit, onBrowseApps: () -> Unit) {
    // The result follows the order of nuvioApps, not the order in which apps were starred. Stored
    // ids with no matching entry are silently dropped.
    val favorites = nuvioApps.filter { it.id in NuvioFavorites.ids }
    NuvioScreenLayout("Favoriten") {
        if (favorites.isEmpty()) {
            // The hint offers a button leading to the apps screen, where favorites can be added.
            NuvioInfoBox("Du hast noch keine Favoriten. Füge Apps über den Stern in der Übersicht oder unter \"Meine Apps\" hinzu.", "Meine Apps öffnen", onBrowseApps)
        } else {
            AppGrid(favorites, onOpenApp)
        }
    }
}
