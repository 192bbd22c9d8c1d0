package com.norretra.nuvio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.favoritesScreenBody(favorites: List<NuvioAppEntry>, onBrowseApps: () -> Unit, onOpenApp: (NuvioAppEntry) -> Unit) {
    // An empty list shows a hint and a way to the app overview instead of an empty grid.
    if (favorites.isEmpty()) {
        NuvioInfoBox("Du hast noch keine Favoriten. Markiere Apps in der App-Übersicht mit dem Stern.")
        NuvioPrimaryButton("Zur App-Übersicht", Icons.Filled.Apps, onBrowseApps)
    } else {
        AppGrid(favorites, onOpenApp)
    }
}

@Composable
private fun AppGrid(apps: List<NuvioAppEntry>, onOpenApp: (NuvioAppEntry) -> Unit) {
    // Zwei Kacheln pro Zeile; eine einzelne letzte Kachel bekommt einen Platzhalter daneben.
    apps.chunked(2).forEach { rowApps ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each row holds one or two entries with equal weight. For example, 5 apps give rows
            // of 2, 2 and 1.
            rowApps.forEach { entry ->
                AppTile(entry, Modifier.weight(1f)) { onOpenApp(entry) }
            }
            // A lone last tile still takes only half the row, so it matches the width of the tiles
            // above instead of stretching across.
            if (rowApps.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
private fun AppTile(entry: NuvioAppEntry, modifier: Modifier, onClick: () -> Unit) {
    // The star state comes from NuvioFavorites.ids, not from the entry itself.
    val isFav = entry.id in NuvioFavorites.ids
    // The minimum height gives tiles with short text the same baseline size as their neighbours.
    NuvioCard(modifier = modifier.heightIn(min = 160.dp), onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            NuvioIconBox(entry.icon, entry.tint, entry.background, size = 46.dp, iconSize = 24.dp)
            // This pushes the star to the right edge.
            Spacer(Modifier.weight(1f))
            Icon(
                if (isFav) Icons.Filled.Star else Icons.Filled.StarBorder,
                contentDescription = if (isFav) "Aus Favoriten entfernen" else "Zu Favoriten hinzufügen",
                tint = if (isFav) Color(0xFFF5B400) else nuvioMuted,
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .clickable { NuvioFavorites.toggle(entry.id) }
            )
        }
        Spacer(Modifier.height(10.dp))
        // The title starts at 15.sp, may go down to 11.sp, and uses at most two lines.
        NuvioAutoSizeText(
            entry.title,
            15.sp,
            minFontSize = 11.sp,
            color = nuvioText,
            fontWeight = FontWeight.Bold,
            maxLines = 2
        )
        Spacer(Modifier.height(2.dp))
        Text(
            entry.subtitle,
            color = nuvioMuted,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
