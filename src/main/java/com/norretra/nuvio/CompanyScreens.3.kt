package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable content of the news detail screen: lays out a news item's date, title,
// icon, paragraphs, bullets, attachment and a closing info box.
@Composable
private fun ColumnScope.NewsDetailContent(item: NewsItem) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (item.isNew) {
            NuvioStatusChip("Neu", Color.White, nuvioRed)
            // The spacer sits inside the check, so the date has no leading gap when there is no
            // chip.
            Spacer(Modifier.width(8.dp))
        }
        Text(item.date, color = nuvioMuted, fontSize = 13.sp)
    }
    Text(item.title, color = nuvioText, fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 160.dp)
            .background(item.iconBackground, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The icon is decorative, so screen readers skip it.
        Icon(item.icon, contentDescription = null, tint = item.tint, modifier = Modifier.size(56.dp))
    }

    item.paragraphs.forEach { Text(it, color = nuvioText, fontSize = 15.sp, lineHeight = 22.sp) }

    // Empty bullet lists add no empty column.
    if (item.bullets.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            item.bullets.forEach { bullet ->
                Row(verticalAlignment = Alignment.Top) {
                    Text("•", color = nuvioText, fontSize = 15.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(bullet, color = nuvioText, fontSize = 15.sp, lineHeight = 21.sp)
                }
            }
        }
    }

    // The download hint and the card appear only when an attachment exists.
    if (item.attachment != null) {
        Text("Das vollständige Dokument findest du hier zum Download.", color = nuvioMuted, fontSize = 14.sp)
        AttachmentCard(item.attachment, item.attachmentSize)
    }

    // Works council items point readers to the council and its office hours; every other source
    // points to their manager or the HR department.
    NuvioInfoBox(
        text = if (item.source == NewsSource.WORKS_COUNCIL)
            "Bei Fragen wende dich gerne an deinen Betriebsrat oder nutze die nächste Sprechstunde."
        else
            "Bei Fragen wende dich gerne an deine Führungskraft oder die Personalabteilung.",
        title = "Fragen?"
    )
}
