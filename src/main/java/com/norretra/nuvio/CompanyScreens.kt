package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val sampleNews: List<NewsItem> = emptyList()

private val worksCouncilEvents: List<NuvioCalendarEvent> = emptyList()

private val worksCouncilContacts: List<WorksCouncilContact> = emptyList()

/**
 * Built on first read rather than at file initialisation.
 */
private val nuvioApps by lazy { listOf(
    ReferencedItem("Start", Application, "https://www.example.com/", ReferenceKind.WEBLINK),
    ReferencedItem("E-Mail", MailOutline, "mailto:info@nuvio.example", ReferenceKind.EMAIL),
    ReferencedItem("Telefon", Phone, "tel:0000000000", ReferenceKind.TELEFON),
) }

@Composable
fun NewsScreen(onBack: () -> Unit, onNewsClick: (NewsItem) -> Unit) {
    // Index into the chip labels passed to NuvioChipRow below. Reordering those labels requires
    // changing the when branches to match.
    var selection by remember { mutableStateOf(0) }
    val company = sampleNews.filter { it.source == NewsSource.COMPANY }
    // 0 = all, 1 = important only, 2 = events only
    val filtered = when (selection) {
        1 -> company.filter { it.category == NewsCategory.IMPORTANT }
        2 -> company.filter { it.category == NewsCategory.EVENT }
        else -> company
    }
    // The first important item under the current filter becomes the hero card. Under the events
    // filter no item can match, so no card is shown.
    val featured = filtered.firstOrNull { it.category == NewsCategory.IMPORTANT }
    NuvioScreenLayout("Neues aus dem Unternehmen", onBack) {
        NuvioChipRow(listOf("Alle", "Wichtige Infos", "Veranstaltungen"), selection) { selection = it }
        featured?.let { FeaturedNewsCard(it) { onNewsClick(it) } }
        // Drops the featured item so it is not listed twice. Because == is used, every entry equal
        // to it is removed, not only the same instance.
        filtered.filterNot { it == featured }.forEach { NewsRow(it) { onNewsClick(it) } }
        // When the filter leaves nothing, featured is also null, so this box is the only content
        // below the chips.
        if (filtered.isEmpty()) NuvioInfoBox("In dieser Kategorie gibt es aktuell keine Beiträge.")
    }
}

@Composable
private fun FeaturedNewsCard(item: NewsItem, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF1C4A7A), nuvioDarkBlue))).clickable { onClick() }.padding(18.dp)
    ) {
        NuvioStatusChip(item.category.label, Color.White, nuvioRed)
        Spacer(Modifier.heightIn(min = 40.dp))
        Text(item.title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 27.sp)
        Spacer(Modifier.height(6.dp))
        Text(item.teaser, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        Text("Weiterlesen →", color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
    }
}

@Composable
fun NewsRow(news: NewsItem, onClick: () -> Unit) = NuvioCard(onClick = onClick, contentPadding = PaddingValues(14.dp)) { newsRowContent(news, this) }
