/*
 * Holds fixed composable lambdas that the calendar screens pass in as slot content. These are the
 * month, week and day arrow icons, the add-appointment button label, the settings sheet body, the
 * filter card and the hidden-team-calendar note. Because they are top-level vals, each one is a
 * single instance, so every caller gets the same lambda object. The settings body and the filter
 * card read and write the shared CalendarSettings state directly, so a toggle in either one
 * changes the same entries.
 */
package com.norretra.nuvio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The second argument is the icon's content description, which screen readers announce in German.
 */
private val prevMonthIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Vorheriger Monat")
}

private val nextMonthIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Nächster Monat")
}

private val prevWeekIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Vorherige Woche")
}

private val nextWeekIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Nächste Woche")
}

private val prevDayIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Vorheriger Tag")
}

private val nextDayIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Nächster Tag")
}

/**
 * The RowScope receiver lets this be placed as a row-based button's content. The icon has no
 * description because the text beside it labels the action.
 */
private val addAppointmentButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, null, tint = nuvioBrightBlue)
    Spacer(Modifier.width(6.dp))
    Text("Persönlichen Termin hinzufügen", color = nuvioBrightBlue, fontSize = 15.sp)
}

/**
 * Shows the filter rows in a card, then the region note, then a view switch. The switch's selected
 * index is CalendarSettings.viewMode, matching list order: 0 for Monat, 1 for Woche and 2 for
 * Liste.
 */
private val calendarSettingsContent: @Composable ColumnScope.() -> Unit = {
    NuvioCard(padding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)) {
        // Rows follow enum declaration order. remember(option) keeps one toggle lambda per option
        // across recompositions, and it writes into the enabled map under that option's key.
        CalendarFilterOption.values().forEachIndexed { index, option ->
            NuvioToggleRow(
                icon = option.icon,
                title = option.title,
                subtitle = option.subtitle,
                isChecked = CalendarSettings.isEnabled(option),
                onToggle = remember(option) {
                    { checked: Boolean -> CalendarSettings.enabled[option] = checked }
                },
                tint = option.tint,
                bg = option.background
            )
            // Dividers go only between rows. With three options, indices 0 and 1 get one and index
            // 2 does not.
            if (index < CalendarFilterOption.values().lastIndex) {
                NuvioDividerLine()
            }
        }
    }

    NuvioInfoBox("Dein Bundesland (NRW) wird automatisch aus deinem Standort in SAP übernommen. Feiertage und Ferien werden entsprechend angezeigt.")

    NuvioSectionHeader("Ansicht")
    NuvioSegmentedTabs(listOf("Monat", "Woche", "Liste"), selectedIndex = CalendarSettings.viewMode, onSelect = remember {
        { index: Int -> CalendarSettings.viewMode = index }
    })
}

/**
 * Holds the same toggle rows as the settings card, without the card wrapper, note or view tabs.
 */
private val calendarFilterCardContent: @Composable ColumnScope.() -> Unit = {
    CalendarFilterOption.values().forEachIndexed { index, option ->
        NuvioToggleRow(
            icon = option.icon,
            title = option.title,
            subtitle = option.subtitle,
            isChecked = CalendarSettings.isEnabled(option),
            onToggle = remember(option) {
                { checked: Boolean -> CalendarSettings.enabled[option] = checked }
            },
            tint = option.tint,
            bg = option.background
        )
        if (index < CalendarFilterOption.values().lastIndex) {
            NuvioDividerLine()
        }
    }
}

private val teamCalendarHiddenInfoContent: @Composable ColumnScope.() -> Unit = {
    NuvioInfoBox("Der Teamkalender ist in deinen Kalender-Einstellungen ausgeblendet.")
}

/**
 * Has the same arrow and description as prevWeekIcon but is a separate instance.
 */
private val prevWeekIconAlt: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Vorherige Woche")
}

private val nextWeekIconAlt: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Nächste Woche")
}

/**
 * Kalender-Einträge eines Tages. Bisher kennt die App nur die gesetzlichen Feiertage in NRW.
 */
private fun calendarEventsOn(date: SimpleDate): List<NuvioCalendarEvent> =
    listOfNotNull(nrwHolidayName(date)?.let { NuvioCalendarEvent(CalendarEventType.HOLIDAY, it, date) })

// MARK: - Tagesansicht

@Composable
fun CalendarDayScreen(
    date: SimpleDate,
    onBack: () -> Unit,
    onEventClick: (NuvioCalendarEvent) -> Unit,
    onCreateClick: () -> Unit,
    onTeamCalendarClick: () -> Unit,
) {
    // The arrows move within this screen; the route keeps the day it was opened with.
    var day by remember(date) { mutableStateOf(date) }
    // Events whose type's filter is switched off are left out, the rest ordered by start.
    val events = calendarEventsOn(day)
        .filter { CalendarSettings.isEnabled(it.type.filter) }
        .sortedWith(StartComparator())

    NuvioScreenLayout(title = "Kalender", onBack = onBack) {
        NuvioCard(contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { day = day.plusDays(-1) }, content = prevDayIcon)
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(day.longLabel, color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(2.dp))
                    Text("KW ${day.isoWeek}", color = nuvioMuted, fontSize = 13.sp)
                }
                IconButton(onClick = { day = day.plusDays(1) }, content = nextDayIcon)
            }
        }

        NuvioSectionHeader("Termine")
        if (events.isEmpty()) {
            NuvioInfoBox("An diesem Tag sind keine Termine eingetragen.")
        }
        events.forEach { event ->
            NuvioMenuCard(
                icon = event.type.icon,
                title = event.title,
                subtitle = event.type.label,
                accent = event.type.color,
                background = event.type.background,
                onClick = { onEventClick(event) },
            )
        }
        TextButton(onClick = onCreateClick, content = addAppointmentButtonContent)

        NuvioSectionHeader("Team")
        if (CalendarSettings.isEnabled(CalendarFilterOption.TEAM)) {
            NuvioMenuCard(
                icon = CalendarFilterOption.TEAM.icon,
                title = CalendarFilterOption.TEAM.title,
                subtitle = CalendarFilterOption.TEAM.subtitle,
                onClick = onTeamCalendarClick,
            )
        } else {
            teamCalendarHiddenInfoContent()
        }
    }
}

// MARK: - Termin

@Composable
fun CalendarEventScreen(event: NuvioCalendarEvent, onBack: () -> Unit) {
    NuvioScreenLayout(title = "Termin", onBack = onBack) {
        NuvioCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NuvioIconBox(event.type.icon, event.type.color, event.type.background)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(event.title, color = nuvioText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    NuvioStatusChip(event.type.label, event.type.color, event.type.background)
                }
            }
        }
        NuvioCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)) {
            NuvioKeyValueRow("Datum", event.start.longLabel)
        }
    }
}

// MARK: - Filter

@Composable
fun CalendarFilterScreen(onBack: () -> Unit) {
    NuvioScreenLayout(title = "Kalender filtern", onBack = onBack) {
        NuvioCard(padding = PaddingValues(horizontal = 14.dp, vertical = 6.dp), content = calendarFilterCardContent)
    }
}
