/*
 * Builds the Compose screens for working-time records: an overview with target, actual and balance
 * figures, a records screen with three tables, a single-day detail and an options menu. None of
 * these screens navigates by itself; each hands user actions to its callback parameters. For
 * example, the overview's menu cards pass a tab index to onOpenRecords, which TimeRecordsScreen
 * then receives as initialTab. All table rows come from sampleTimeDays and are laid out by
 * TimeTable and TimeTableRow, which share one list of column weights per table. The only state is
 * the tab and month indices that each screen remembers.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LocalCafe
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every table and the day detail read their rows from this list. While it is empty, each table
 * shows only its header, and the time-account table also shows its Summe row with a sum of zero.
 */
val sampleTimeDays: List<TimeDayEntry> = emptyList()

/**
 * Indexed directly by the overview's selected tab (0 Aktuell, 1 Monat, 2 Jahr). It must keep at
 * least three entries, or selecting a tab throws.
 */
private val timeSummaries = listOf(
    TimeSummary("147:00 h", "149:32 h", "+2:32 h"),
    TimeSummary("147:00 h", "149:32 h", "+2:32 h"),
    TimeSummary("1.323:00 h", "1.331:10 h", "+8:10 h"),
)

/**
 * Ordered oldest to newest. The overview's arrows step through this list, and it starts on the
 * last entry.
 */
private val timeMonths = listOf("Juli 2026", "August 2026", "September 2026")

// MARK: - Übersicht

@Composable
fun TimeOverviewScreen(
    onBack: () -> Unit,
    onOpenRecords: (Int) -> Unit,
    onOpenOptions: () -> Unit,
) {
    // Remembered across recompositions, so switching tabs keeps the chosen month, and returning
    // from the year tab shows the same month again.
    var selectedTab by remember { mutableStateOf(0) }
    // Starts on the newest month, so at first only the previous arrow is enabled.
    var monthIndex by remember { mutableStateOf(timeMonths.lastIndex) }
    // Depends only on the tab, not on monthIndex, so stepping through months changes the label but
    // not the figures.
    val summary = timeSummaries[selectedTab]

    NuvioScreenLayout(title = "Meine Zeitnachweise", onBack = onBack) {
        NuvioSegmentedTabs(
            options = listOf("Aktuell", "Monat", "Jahr"),
            selectedIndex = selectedTab,
            onSelect = { selectedTab = it },
        )

        // The year tab shows a fixed label, and both arrows are null there. Elsewhere an arrow is
        // null at the list's ends: with monthIndex 0 there is no onPrevious, and with monthIndex 2
        // there is no onNext. TimePeriodSelector turns a null arrow into a disabled button.
        val label = if (selectedTab == 2) "2026" else timeMonths[monthIndex]
        TimePeriodSelector(
            label = label,
            onPrevious = if (selectedTab != 2 && monthIndex > 0) {
                { monthIndex -= 1 }
            } else null,
            onNext = if (selectedTab != 2 && monthIndex < timeMonths.lastIndex) {
                { monthIndex += 1 }
            } else null,
        )

        NuvioCard(background = nuvioBlue) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (selectedTab == 2) "Jahresübersicht" else "Monatsübersicht",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.width(6.dp))
                Icon(
                    Icons.Default.Info,
                    null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White.copy(alpha = 0.6f),
                )
            }
            Spacer(Modifier.height(14.dp))
            // Three equal weights split the card into thirds, so each value column gets the same
            // width whatever its text length.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                TimeSummaryValue("Sollzeit", summary.target, Color.White, Modifier.weight(1f))
                TimeSummaryValue("Istzeit", summary.actual, Color(0xFF4ADE80), Modifier.weight(1f))
                TimeSummaryValue("Saldo", summary.balance, Color(0xFF4ADE80), Modifier.weight(1f))
            }
        }

        // The indices 0, 1 and 2 match the tab order of TimeRecordsScreen, so each card opens that
        // screen on the matching table.
        NuvioMenuCard(
            icon = Icons.Default.CalendarMonth,
            title = "Tägliche Ergebnisse",
            subtitle = "Deine Buchungen im Detail",
            onClick = { onOpenRecords(0) },
        )
        NuvioMenuCard(
            icon = Icons.Default.Layers,
            title = "Sollzeiten & Programme",
            subtitle = "Arbeitszeit, Pausen, Schichtmodell",
            onClick = { onOpenRecords(1) },
        )
        NuvioMenuCard(
            icon = Icons.Default.Schedule,
            title = "Zeitkonto",
            subtitle = "Überstunden, Salden, Verfall",
            onClick = { onOpenRecords(2) },
        )
        // Unlike the three cards above, this one goes straight to the options screen, not to a
        // records tab.
        NuvioMenuCard(
            icon = Icons.Default.EditNote,
            title = "Anträge",
            subtitle = "Korrekturen und Meldungen",
            onClick = onOpenOptions,
        )
    }
}

/**
 * Shows a caption above a value. NuvioAutoSizeText may shrink the value from 17 sp down to a floor
 * of 11 sp, so long figures such as "1.331:10 h" still fit a third of the card.
 */
@Composable
private fun TimeSummaryValue(label: String, value: String, valueColor: Color, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        NuvioAutoSizeText(
            value,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            color = valueColor,
            minFontSize = 11.sp,
        )
    }
}

/**
 * Shows a period label between two arrow buttons. Each arrow is enabled only when its callback is
 * non-null, so callers control the bounds by passing null, and calling it with just a label gives
 * a fixed, non-navigable period.
 */
@Composable
fun TimePeriodSelector(label: String, onPrevious: (() -> Unit)? = null, onNext: (() -> Unit)? = null) {
    NuvioCard(contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The safe call makes a tap a no-op if the callback is null, though the enabled flag
            // already blocks taps in that case.
            IconButton(onClick = { onPrevious?.invoke() }, enabled = onPrevious != null) {
                Icon(Icons.Default.ChevronLeft, "Vorheriger Zeitraum", tint = nuvioText)
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.CalendarMonth, null, modifier = Modifier.size(18.dp), tint = nuvioText)
                Spacer(Modifier.width(8.dp))
                Text(
                    label,
                    color = nuvioText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            IconButton(onClick = { onNext?.invoke() }, enabled = onNext != null) {
                Icon(Icons.Default.ChevronRight, "Nächster Zeitraum", tint = nuvioText)
            }
        }
    }
}

// MARK: - Nachweise (3 Tabs)

@Composable
fun TimeRecordsScreen(
    initialTab: Int,
    onBack: () -> Unit,
    onDayClick: (TimeDayEntry) -> Unit,
    onOpenOptions: () -> Unit,
) {
    // Seeded from initialTab only on first composition. A later change to initialTab for the same
    // screen instance does not reset the tab the user picked.
    var tab by remember { mutableStateOf(initialTab) }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(nuvioBackground)) {
        NuvioTopBar(
            title = "Meine Zeitnachweise",
            onBack = onBack,
            actions = {
                NuvioTopBarAction(Icons.Default.MoreHoriz, "Weitere Optionen", onOpenOptions)
            },
        )
        NuvioUnderlineTabs(listOf("Tägliche Ergebnisse", "Sollzeiten", "Zeitkonto"), tab) { tab = it }
        // weight(1f) gives this column the height left below the top bar and tabs, so only the
        // table area scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // No callbacks are passed, so both arrows stay disabled and the period is fixed.
            TimePeriodSelector("1. – 30. September 2026")
            // Any tab value other than 0 or 1, including an out-of-range initialTab, falls through
            // to the time-account table.
            when (tab) {
                0 -> DailyResultsTable(onDayClick)
                1 -> TargetTimesTable(onDayClick)
                else -> TimeAccountTable()
            }
        }
    }
}

/**
 * Draws a rounded white table with a grey header row, then the caller's rows. The header cells use
 * weights[i], so weights must have at least as many entries as headers, and that same list must be
 * passed to every TimeTableRow so the columns line up.
 */
@Composable
private fun TimeTable(
    headers: List<String>,
    weights: List<Float>,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF0F3F7))
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each header text can shrink to fit its weighted column instead of pushing the other
            // columns aside.
            headers.forEachIndexed { i, h ->
                NuvioAutoSizeText(h, 12.sp, Modifier.weight(weights[i]), 9.sp, nuvioText, FontWeight.SemiBold, 2)
            }
        }
        // Invoked inside the clipped Column, so the rows stack under the header and share its
        // rounded corners.
        content()
    }
}

/**
 * Draws one table row followed by a divider. A grayed row gets a light grey background and muted
 * text, and bold affects every cell. The row only reacts to taps when onClick is given, so rows
 * without a callback give no press feedback.
 */
@Composable
private fun TimeTableRow(
    cells: List<String>,
    weights: List<Float>,
    grayed: Boolean = false,
    bold: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val bg = if (grayed) Color(0xFFF3F5F8) else Color.White
    // clickable comes before padding, so the whole padded row is the touch target. background
    // comes first, so the grey fill also covers the padding.
    val rowModifier = Modifier
        .fillMaxWidth()
        .background(bg)
        .let { if (onClick != null) it.clickable(onClick = onClick) else it }
        .padding(horizontal = 14.dp, vertical = 12.dp)
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top,
    ) {
        // weights[i] is read for every cell, so a row may not have more cells than there are
        // weights.
        cells.forEachIndexed { i, text ->
            Text(
                text,
                modifier = Modifier.weight(weights[i]),
                color = if (grayed) nuvioMuted else nuvioText,
                fontSize = 13.sp,
                fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
    // Emitted after the Row in the caller's ColumnScope, so every row, including the last, ends
    // with a divider.
    NuvioDividerLine()
}

/**
 * Lists one row per day without bookings and one row per non-break booking otherwise. A day with
 * work, break and work bookings gives two clickable rows, each opening the same day. A day whose
 * bookings are all breaks gives no row at all.
 */
@Composable
private fun DailyResultsTable(onDayClick: (TimeDayEntry) -> Unit) {
    val weights = listOf(0.8f, 1.0f, 1.2f)
    TimeTable(listOf("Tag", "Fehlgrund", "Beginn - Ende"), weights) {
        sampleTimeDays.forEach { day ->
            if (day.bookings.isEmpty()) {
                // A day without bookings has an empty time column and is not clickable. It is
                // grayed only on weekends.
                TimeTableRow(listOf(day.shortDay, day.absenceReason, ""), weights, day.isWeekend)
            } else {
                // Rows for booked days pass false for grayed, so they stay white even on a
                // weekend.
                day.bookings.filter { !it.isBreak }.forEach { b ->
                    TimeTableRow(
                        listOf(day.shortDay, day.absenceReason, "${b.start} - ${b.end}"),
                        weights,
                        false,
                        onClick = { onDayClick(day) },
                    )
                }
            }
        }
    }
    // Placed outside TimeTable, so the hint appears below the table in the scrolling column.
    Text("Tippe auf einen Tag, um alle Buchungen zu sehen.", color = nuvioMuted, fontSize = 12.sp)
}

/**
 * Shows exactly one row per day. take(2) keeps the first two characters of shortDay, or the whole
 * string if it is shorter. Rows only open the day detail when the day has bookings.
 */
@Composable
private fun TargetTimesTable(onDayClick: (TimeDayEntry) -> Unit) {
    val weights = listOf(1.0f, 0.8f, 0.8f, 0.8f)
    TimeTable(listOf("Programm", "Zeit", "Sollzeit", "Pause"), weights) {
        sampleTimeDays.forEach { day ->
            TimeTableRow(
                listOf(
                    "${day.shortDay.take(2)}  ${day.program}",
                    day.workedHours,
                    day.targetHours,
                    day.pauseHours,
                ),
                weights,
                day.isWeekend,
                onClick = if (day.bookings.isNotEmpty()) {
                    { onDayClick(day) }
                } else null,
            )
        }
    }
    NuvioInfoBox(
        "TN = Nachtschicht, TS = Spätschicht, TSA = Samstagsschicht, FREI = arbeitsfrei.",
    )
}

/**
 * The table's day cells stay blank unless overtime is above zero. The total sums every day's
 * value, so zero or negative overtime still counts in the Summe row. For example, days with 1.5
 * and -0.5 show one filled cell and a total computed from 1.0.
 */
@Composable
private fun TimeAccountTable() {
    val weights = listOf(1.0f, 0.9f, 0.9f, 0.9f)
    val total = sampleTimeDays.sumOf { it.overtime }
    TimeTable(listOf("Tag", "Sonder", "Gen. Übstd", "Verfall"), weights) {
        sampleTimeDays.forEach { day ->
            TimeTableRow(
                listOf(day.shortDay, "", if (day.overtime > 0.0) formatDecimal2(day.overtime) else "", ""),
                weights,
                day.isWeekend,
            )
        }
        // The sum row comes last, inside the table. It is bold, never grayed and not clickable.
        TimeTableRow(listOf("Summe", "", formatDecimal2(total), ""), weights, bold = true)
    }
}

// MARK: - Tagesdetail

@Composable
fun TimeDayScreen(day: TimeDayEntry, onBack: () -> Unit) {
    // Shows the day's date and booking count, one row per booking with its duration, then the
    // totals. The count includes break bookings, so a day with two work bookings and one break
    // reads as three bookings.
    NuvioScreenLayout(title = "Tagesdetail", onBack = onBack) {
        Column {
            Text(day.fullDate, color = nuvioText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(
                "${day.bookings.size} Buchungen · Programm ${day.program}",
                color = nuvioMuted,
                fontSize = 14.sp,
            )
        }

        NuvioCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
            // The index is only used to put dividers between bookings, not after the last one.
            day.bookings.forEachIndexed { index, booking ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "${booking.start}  –  ${booking.end}",
                            color = nuvioText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Break bookings get an extra cup icon and a "Pause" label under their
                        // time range, which makes the row taller.
                        if (booking.isBreak) {
                            Spacer(Modifier.height(4.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.LocalCafe, null, modifier = Modifier.size(15.dp), tint = nuvioMuted)
                                Spacer(Modifier.width(4.dp))
                                Text("Pause", color = nuvioMuted, fontSize = 13.sp)
                            }
                        }
                    }
                    Text(booking.duration, color = nuvioMuted, fontSize = 14.sp)
                }
                if (index < day.bookings.lastIndex) NuvioDividerLine()
            }
        }

        NuvioCard {
            NuvioKeyValueRow("Gesamtzeit", day.totalTime, valueBold = true)
            NuvioKeyValueRow("Pause", day.totalPause)
            // The unit is appended here, while totalTime and totalPause are shown as given.
            NuvioKeyValueRow("Sollzeit", "${day.targetHours} h")
        }

        NuvioInfoBox(
            "Fehlt eine Buchung? Über „Weitere Optionen“ kannst du eine Zeitkorrektur beantragen.",
        )
    }
}

// MARK: - Weitere Optionen

@Composable
fun TimeOptionsScreen(
    onBack: () -> Unit,
    onReportAbsence: () -> Unit,
    onCalendar: () -> Unit,
    onComingSoon: (String) -> Unit,
) {
    // Two entries call their own navigation callbacks. The other three go through onComingSoon,
    // each with a label naming the feature.
    NuvioScreenLayout(title = "Weitere Optionen", onBack = onBack) {
        NuvioMenuCard(
            icon = Icons.Default.EventBusy,
            title = "Fehlzeit melden",
            subtitle = "z. B. Urlaub, Krankheit",
            onClick = onReportAbsence,
        )
        // The label passed here is what the caller receives to identify the tapped feature.
        NuvioMenuCard(
            icon = Icons.Default.Edit,
            title = "Zeitkorrektur beantragen",
            subtitle = "Fehlende Buchungen einreichen",
            onClick = { onComingSoon("Zeitkorrektur") },
        )
        NuvioMenuCard(
            icon = Icons.Default.CalendarMonth,
            title = "Kalenderansicht",
            subtitle = "Monatsübersicht deiner Zeiten",
            onClick = onCalendar,
        )
        NuvioMenuCard(
            icon = Icons.Default.IosShare,
            title = "Exportieren",
            subtitle = "Als PDF oder Excel",
            onClick = { onComingSoon("Exportieren") },
        )
        NuvioMenuCard(
            icon = Icons.Default.Settings,
            title = "Einstellungen",
            subtitle = "Anzeige und Benachrichtigungen",
            onClick = { onComingSoon("Einstellungen Zeitnachweise") },
        )
    }
}
