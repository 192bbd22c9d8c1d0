package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Company-details sections ──────────────────────────────────────────────────

@Composable
private fun ColumnScope.GremiumSection() {
    Text("Das Gremium", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    NuvioKeyValueRow("Mitglieder", "9")
    NuvioKeyValueRow("Amtszeit", "2026 – 2030")
    NuvioKeyValueRow("Freigestellte Mitglieder", "1")
}

@Composable
private fun ColumnScope.NextElectionSection() {
    // The election year in this text and the end of the Amtszeit row in GremiumSection must be
    // changed together.
    Text("Nächste Wahl", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    Text(
        "Die regelmäßigen Betriebsratswahlen finden alle vier Jahre zwischen dem 1. März und dem 31. Mai statt. " +
            "Die nächste reguläre Wahl ist 2030.",
        color = nuvioText,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
}

@Composable
private fun ColumnScope.CommitteesSection() {
    Text("Ausschüsse", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    listOf("Betriebsausschuss", "Arbeitssicherheit", "Aus- und Weiterbildung").forEach { c ->
        Text("• $c", modifier = Modifier.padding(vertical = 3.dp), color = nuvioText, fontSize = 14.sp)
    }
}

// ── Search field slots ────────────────────────────────────────────────────────

@Composable private fun SearchPlaceholder() { Text("App suchen …") }
@Composable private fun SearchIcon() { Icon(Icons.Filled.Search, contentDescription = null) }

// ── Profile ───────────────────────────────────────────────────────────────────

@Composable private fun ColumnScope.ProfileCard() {
    Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(54.dp).background(nuvioAccent, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar icon is decorative, so screen readers skip it; the name text next to it
            // carries the meaning.
            Icon(Icons.Filled.Person, contentDescription = null, tint = Color.White)
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) takes all remaining width, which pushes the chevron to the far edge however
        // short the name is.
        Column(Modifier.weight(1f)) {
            Text(NuvioProfile.NAME, color = nuvioText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("Personalnummer ${NuvioProfile.PERSONNEL_NUMBER}", color = nuvioMuted, fontSize = 13.sp)
        }
        Icon(Icons.Filled.ChevronRight,
            contentDescription = null, tint = nuvioMuted)
    }
}

@Composable private fun ColumnScope.PersonalDetails() {
    NuvioKeyValueRow("Name", NuvioProfile.NAME)
    NuvioKeyValueRow("Geburtsdatum", NuvioProfile.BIRTH_DATE)
    NuvioKeyValueRow("Personalnummer", NuvioProfile.PERSONNEL_NUMBER)
    // ifBlank covers both an empty and a whitespace-only entry date, so the row shows "–" instead
    // of an empty value.
    NuvioKeyValueRow("Eintrittsdatum", NuvioProfile.ENTRY_DATE.ifBlank { "–" })
}

@Composable private fun ColumnScope.SitzungDetails() {
    // With no signed-in session, ich is null and both rows show "–" instead of failing.
    NuvioKeyValueRow("Abteilung", NuvioSitzung.ich?.abteilung ?: "–")
    // Either ich or urlaubstageJahr may be null; the safe-call chain shows "–" in both cases.
    NuvioKeyValueRow("Urlaubstage pro Jahr", NuvioSitzung.ich?.urlaubstageJahr?.toString() ?: "–")
}
