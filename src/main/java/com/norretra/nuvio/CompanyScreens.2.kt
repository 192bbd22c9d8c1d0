package com.norretra.nuvio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun newsRowLambda0(item: NewsItem, nuvioCard: ColumnScope) {
    Row(verticalAlignment = Alignment.Top) {
        NuvioIconBox(
            icon = item.icon,
            tint = item.tint,
            background = item.iconBackground,
            size = 56.dp,
            iconSize = 26.dp,
        )
        Spacer(Modifier.width(12.dp))
        // Weight gives the text column the width left after the 56 dp icon and 12 dp gap.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weighting the title lets a long title shrink instead of pushing the "Neu" chip
                // past the row's end.
                Text(item.title, Modifier.weight(1f), nuvioText, 15.sp, fontWeight = FontWeight.Bold)
                if (item.isNew) {
                    // The gap is added only with the chip, so titles of older items reach the
                    // edge.
                    Spacer(Modifier.width(6.dp))
                    NuvioStatusChip("Neu", Color.White, nuvioRed)
                }
            }
            Text(item.date, color = nuvioMuted, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            // Two lines with ellipsis keep long teasers from growing the row.
            Text(
                item.teaser,
                color = nuvioText,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
fun NewsDetailScreen(news: NewsItem, onBack: () -> Unit) {
    NuvioScreenLayout("Mitteilung", onBack) {
        newsDetailScreenLambda0(news, this)
    }
}
