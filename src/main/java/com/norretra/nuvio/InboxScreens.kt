/*
 * Renders an inbox that mixes tasks and messages, plus a detail view for a single entry, both
 * driven by queries against NuvioInbox. InboxScreen fetches every item on each composition and
 * splits it into three lists: open tasks, non-task messages, and done items. A tab index picks
 * which list is shown, and each entry is drawn by InboxRow. Tapping an entry hands it to the
 * caller, which is expected to show InboxDetailScreen. That screen calls markRead when it opens
 * and, for tasks, offers a confirm button that calls complete. Read and done state is never cached
 * here; it is asked of NuvioInbox each time a row or screen composes.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ---- Vordefinierte Inbox-Status ----
val StatusInReview = InboxStatus("In Prüfung", nuvioOrange, nuvioOrangeBg)
/**
 * Each status carries a label, a foreground colour and a background colour, matching the text,
 * color and background fields that NuvioStatusChip is given below.
 */
val StatusApproved = InboxStatus("Genehmigt", nuvioGreen, nuvioGreenBg)
val StatusRejected = InboxStatus("Abgelehnt", nuvioRed, nuvioRedBg)

// ============================================================
// "Meine Inbox"
// Aufgaben + Mitteilungen in EINER Inbox, mit Reitern oben.
// ============================================================

@Composable
fun InboxScreen(onBack: () -> Unit, onItemClick: (InboxItem) -> Unit) {
    // Tab index: 0 means to do, 1 means messages, and any other value means done. It is held with
    // remember, so it lasts only while this screen stays in composition.
    var tab by remember { mutableStateOf(0) }
    val allItems = NuvioInbox.all()

    // Offene Aufgaben = alle TASKs, die noch nicht erledigt sind (immer aktueller Stand).
    val openTasks = allItems.filter { it.kind == InboxKind.TASK && !NuvioInbox.isDone(it.id) }
    // Everything that is not a task counts as a message, whether or not it is done. A message that
    // is done therefore also appears in the done list, which is filtered by done state alone and
    // includes every kind.
    val communication = allItems.filter { it.kind != InboxKind.TASK }
    val done = allItems.filter { NuvioInbox.isDone(it.id) }

    NuvioScreenLayout(title = "Meine Inbox", onBack = onBack) {

        // Hinweis-Banner: nächste fällige Aufgabe
        NuvioCard(color = if (openTasks.isEmpty()) nuvioGreenBg else nuvioOrangeBg) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NuvioIconBox(
                    icon = if (openTasks.isEmpty()) Icons.Default.CheckCircle else Icons.Default.TaskAlt,
                    tint = if (openTasks.isEmpty()) nuvioGreen else nuvioOrange,
                    background = Color.White
                )
                Spacer(Modifier.width(12.dp))
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        when {
                            openTasks.isEmpty() -> "Alles erledigt"
                            openTasks.size == 1 -> "1 offene Aufgabe"
                            else -> "${openTasks.size} offene Aufgaben"
                        },
                        color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold
                    )
                    Text(
                        if (openTasks.isEmpty()) "Du hast gerade nichts zu tun."
                        else "Die nächste ist fällig am ${openTasks.mapNotNull { it.dueDate }.minByOrNull { dueSortKey(it) } ?: "–"}.",
                        color = nuvioText, fontSize = 13.sp
                    )
                }
            }
        }

        NuvioSegmentedTabs(listOf("Zu erledigen", "Mitteilungen", "Erledigt"), tab, { tab = it })

        // The three lists are computed before the tab is read, so switching tabs only changes
        // which list is drawn.
        val visible = when (tab) {
            0 -> openTasks
            1 -> communication
            else -> done
        }

        // The empty-state text is chosen by the same tab index as the list, so the two stay in
        // step.
        if (visible.isEmpty()) {
            NuvioInfoBox(
                when (tab) {
                    0 -> "Keine offenen Aufgaben. Neue Aufgaben erscheinen hier automatisch."
                    1 -> "Keine Mitteilungen vorhanden."
                    else -> "Du hast noch nichts erledigt."
                }
            )
        }

        // Rows are composed eagerly with forEach rather than in a lazy list, so every visible item
        // is composed at once.
        visible.forEach { item -> InboxRow(item = item, onClick = { onItemClick(item) }) }
    }
}

/**
 * Turns a "dd.MM.yyyy" string into year*10000 + month*100 + day, so that comparing integers orders
 * dates. For example, the parts "5", "3" and "30" give 30*10000 + 3*100 + 5 = 300305. A part that
 * is not a number counts as 0. A string with fewer than three dot-separated parts returns 0 and so
 * wins minByOrNull ahead of any well-formed date.
 */
private fun dueSortKey(date: String): Int {
    // "dd.MM.yyyy" -> sortierbarer Schlüssel
    val p = date.split(".")
    if (p.size < 3) return 0
    return (p[2].toIntOrNull() ?: 0) * 10000 + (p[1].toIntOrNull() ?: 0) * 100 + (p[0].toIntOrNull() ?: 0)
}

@Composable
private fun InboxRow(item: InboxItem, onClick: () -> Unit) {
    // A done item never gets the unread dot or the bold title, even if it was never opened.
    val unread = !NuvioInbox.isRead(item.id) && !NuvioInbox.isDone(item.id)
    NuvioCard(onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.Top) {
            Box {
                NuvioIconBox(item.kind.icon, item.kind.tint, item.kind.background)
                if (unread) {
                    // The dot is placed in the Box that wraps the icon, pinned to its top-end
                    // corner.
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(nuvioRed, CircleShape)
                            .align(Alignment.TopEnd)
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        item.kind.label,
                        color = item.kind.tint, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f)
                    )
                    Text(item.date, color = nuvioMuted, fontSize = 12.sp)
                }
                Spacer(Modifier.height(2.dp))
                Text(
                    item.title,
                    color = nuvioText, fontSize = 15.sp,
                    fontWeight = if (unread) FontWeight.Bold else FontWeight.SemiBold
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    item.preview, color = nuvioMuted, fontSize = 13.sp,
                    maxLines = 2, overflow = TextOverflow.Ellipsis
                )

                // Konkrete Einträge unterhalb der Überschrift:
                // erledigte Aufgaben mit Datum, sonst Fälligkeit; dazu ggf. der Status.
                val doneDate = NuvioInbox.doneDate(item.id)
                // At most one date chip is added, and the done date takes priority over the due
                // date. The item's own status is then appended, so a row shows zero, one or two
                // chips.
                val entries = buildList {
                    when {
                        doneDate != null -> add(InboxStatus("Erledigt am $doneDate", nuvioGreen, nuvioGreenBg))
                        item.dueDate != null -> add(InboxStatus("Fällig bis ${item.dueDate}", nuvioOrange, nuvioOrangeBg))
                    }
                    if (item.status != null) add(item.status)
                }
                if (entries.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        entries.forEach { e -> NuvioStatusChip(e.text, e.color, e.background) }
                    }
                }
            }
        }
    }
}

// ============================================================
// Detailansicht (Aufgabe bestätigen ODER Mitteilung lesen)
// ============================================================

@Composable
fun InboxDetailScreen(item: InboxItem, onBack: () -> Unit, onOpenTarget: (InboxTarget) -> Unit) {
    // gelesen, sobald die Detailansicht offen ist
    LaunchedEffect(item.id) { NuvioInbox.markRead(item.id) }
    // This one value decides both which date row the header shows and whether the confirm button
    // or the done notice appears further down.
    val doneDate = NuvioInbox.doneDate(item.id)

    NuvioScreenLayout(title = item.kind.label, onBack = onBack) {

        // Kopf
        NuvioCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NuvioIconBox(item.kind.icon, item.kind.tint, item.kind.background, size = 50.dp, iconSize = 26.dp)
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Text(item.title, color = nuvioText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("Eingegangen am ${item.date}", color = nuvioMuted, fontSize = 13.sp)
                }
            }

            // Daten-Block: Status, Fälligkeit bzw. Erledigt-am — klar getrennt dargestellt
            val hasData = item.status != null || item.dueDate != null || doneDate != null
            // The divider and data rows appear only if at least one of status, due date or done
            // date exists.
            if (hasData) {
                Spacer(Modifier.height(12.dp))
                NuvioDividerLine()
                item.status?.let { s ->
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Status", color = nuvioMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        NuvioStatusChip(s.text, s.color, s.background)
                    }
                }
                // The same priority as in InboxRow applies: once a done date exists, the due date
                // is hidden.
                if (doneDate != null) {
                    NuvioKeyValueRow("Erledigt am", doneDate, tint = nuvioGreen, bold = true)
                } else if (item.dueDate != null) {
                    NuvioKeyValueRow("Fällig bis", item.dueDate, tint = nuvioOrange, bold = true)
                }
            }
        }

        // Inhalt (Details)
        item.details.forEach { d ->
            Text(d, color = nuvioText, fontSize = 15.sp, lineHeight = 22.sp)
        }

        // Verknüpfte App-Funktion öffnen
        if (item.target != null && item.targetLabel != null) {
            // The button appears only when both the target and its label are set. Its action
            // passes the target back to the caller unchanged.
            NuvioSecondaryButton(icon = Icons.Default.OpenInNew, text = item.targetLabel) {
                onOpenTarget(item.target)
            }
        }

        // Aufgabe bestätigen — nur solange noch nicht erledigt
        if (item.kind == InboxKind.TASK && item.confirmLabel != null) {
            // Non-task items never show a confirm button, even when a confirmLabel is set. For
            // tasks, the button is offered only until NuvioInbox reports a done date, after which
            // the done notice shows that date.
            if (doneDate == null) {
                NuvioPrimaryButton(text = item.confirmLabel, icon = Icons.Default.Check) {
                    NuvioInbox.complete(item.id)
                }
            } else {
                NuvioInfoBox(
                    "Du hast diese Aufgabe am $doneDate bestätigt. Die Bestätigung wurde gespeichert.",
                    tint = nuvioGreen, title = "Erledigt", icon = Icons.Default.CheckCircle,
                    background = nuvioGreenBg
                )
            }
        }
    }
}
