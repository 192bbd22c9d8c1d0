package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * While this list is empty, the badge count stays 0 and the MESSAGES section renders no cards.
 */
private val sampleNews: List<NewsItem> = emptyList()

// ─────────────────────────────────────────────────────────────
// Betriebsrat screen and section screen
// ─────────────────────────────────────────────────────────────

@Composable
fun WorksCouncilScreen(
    onBack: (() -> Unit)?,
    onSectionClick: (WorksCouncilSectionType) -> Unit
) {
    // Counts only works-council items still flagged new. The number becomes the badge on the
    // MESSAGES card, and a count of 0 shows no badge.
    val newsCount = sampleNews.count { it.source == NewsSource.WORKS_COUNCIL && it.isNew }

    NuvioScreenLayout(title = "Betriebsrat", onBack = onBack) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFF3A4E6B), nuvioDarkBlue)))
                .padding(20.dp)
        ) {
            Icon(Icons.Default.Groups, contentDescription = null, modifier = Modifier.size(40.dp), tint = Color.White)
            // Sets a minimum gap only. Inside this Column it resolves to 30.dp between the icon
            // and the headline.
            Spacer(Modifier.heightIn(min = 30.dp))
            Text("Gemeinsam stark.", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text("Für ein faires, sicheres und gutes Arbeitsumfeld.", color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
        }

        // Cards follow the declaration order of the enum entries, so adding an entry adds a card
        // here without further changes. The when in WorksCouncilSectionScreen then needs a
        // matching branch.
        WorksCouncilSectionType.entries.forEach { section ->
            NuvioMenuCard(
                icon = section.icon,
                title = section.title,
                subtitle = section.subtitle,
                accent = section.tint,
                background = section.background,
                badge = if (section == WorksCouncilSectionType.MESSAGES && newsCount > 0) newsCount.toString() else null,
                onClick = { onSectionClick(section) }
            )
        }
    }
}

@Composable
fun WorksCouncilSectionScreen(
    section: WorksCouncilSectionType,
    onBack: () -> Unit,
    onNewsClick: (NewsItem) -> Unit,
    onEventClick: (NuvioCalendarEvent) -> Unit
) {
    NuvioScreenLayout(title = section.title, onBack = onBack) {
        // The branches cover every WorksCouncilSectionType, so a new enum entry stops this from
        // compiling until it gets its own content.
        when (section) {
            WorksCouncilSectionType.MESSAGES -> {
                // Lists every works-council item, read or not, so this list can be longer than the
                // badge count on the overview card.
                sampleNews.filter { it.source == NewsSource.WORKS_COUNCIL }.forEach { item ->
                    NewsCard(item = item, onClick = { onNewsClick(item) })
                }
            }
            // Entries are ordered pairs rather than a map, so the repeated "Nach Vereinbarung"
            // label keeps both rows in the given order.
            WorksCouncilSectionType.OFFICE_HOURS -> InfoList(
                listOf(
                    "Dienstags" to "09:00 - 12:00 Uhr",
                    "Donnerstags" to "13:00 - 16:00 Uhr",
                    "Nach Vereinbarung" to "Familie / Urlaubsthemen",
                    "Nach Vereinbarung" to "Beschwerden / Vertraulichkeit"
                )
            )
            WorksCouncilSectionType.CONTACT -> {
                NuvioGradientCard(Brush.verticalGradient(listOf(AccentBlue, nuvioDarkBlue))) {
                    Text(Company.workCouncilName, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text("Vorsitzender des Betriebsrats", color = AccentAmber)
                    Spacer(Modifier.height(16.dp))
                    Text("📞 ${Company.workCouncilPhone}", color = Color.White)
                    Text("✉ ${Company.workCouncilEmail}", color = Color.White)
                }
            }
            WorksCouncilSectionType.TASKS -> InfoList(
                listOf(
                    "Mitbestimmung" to "Bei sozialen, personellen und organisatorischen Themen.",
                    "Informationsrecht" to "Transparenz zu wichtigen Unternehmensmaßnahmen.",
                    "Beschwerden" to "Unterstützung bei Konflikten oder Problemen.",
                    "Gesundheit" to "Belastungen erkennen und Verbesserungen anstoßen.",
                    "Zusammenarbeit" to "Vertrauensvoll mit Geschäftsführung und zuständigen Stellen."
                )
            )
            WorksCouncilSectionType.MEMBERS -> {
                Text("Vorsitz", color = AccentBlue, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                Text(Company.workCouncilName, color = NuvioTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("Erreichbar für alle Beschäftigten bei sozialen, personellen und organisatorischen Fragen.", color = NuvioTextSecondary)
                Divider(color = NuvioBorder)
                Text("Mitglieder", color = NuvioTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Each pair is name to role. The first value becomes the card title and the second
                // its subtitle.
                listOf(
                    "Mara Lindholm" to "Vertretung Technik",
                    "Jonas Keller" to "Vertretung Logistik",
                    "Selin Arslan" to "Vertretung Verwaltung"
                ).forEach { member ->
                    NuvioMenuCard(
                        icon = Icons.Default.Person,
                        title = member.first,
                        subtitle = member.second,
                        accent = nuvioBlue,
                        background = Color(0xFFE8EFFA),
                        onClick = {}
                    )
                }
            }
        }
    }
}
