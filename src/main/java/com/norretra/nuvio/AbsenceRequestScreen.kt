/*
 * Builds a Compose form for requesting an absence: the user picks an absence type, a start and end
 * date, an optional half day and a remark. On every recomposition, calculateAbsence recounts work
 * days, weekend days and holidays for the chosen range, and the screen derives the remaining
 * vacation from AVAILABLE_VACATION_DAYS. Pressing the send button validates the form, then adds an
 * InboxItem to NuvioInbox and shows a confirmation dialog whose button calls onBack. The date
 * dialogs are driven by the single datePicker state, so at most one is open at a time. Both
 * pickers keep the end date from falling before the start date.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Verfügbarer Resturlaub in Tagen. */
const val AVAILABLE_VACATION_DAYS = 18.0

/**
 * Walks the range one day at a time from `from` to `to`, both inclusive, and puts each day into
 * exactly one bucket. If `from` is after `to` the loop never runs, and the result is all zeros
 * with an empty holiday list. Holidays are returned in date order as pairs of date and name from
 * nrwHolidayName.
 */
fun calculateAbsence(
    from: SimpleDate,
    to: SimpleDate,
    halfDay: Boolean,
): AbsenceCalculation {
    var cursor = from
    var calendarDays = 0
    var weekendDays = 0
    var fullWorkDays = 0
    val holidays = mutableListOf<Pair<SimpleDate, String>>()
    // The second condition stops the loop after 400 days. For a longer range, only the first 400
    // days are counted and the rest are dropped.
    while (cursor <= to && calendarDays < 400) {
        calendarDays += 1
        val holidayName = nrwHolidayName(cursor)
        // Order matters here. A holiday that falls on a weekend counts only as a weekend day and
        // is not listed under holidays. Example: Fri to Mon with no holidays gives 4 calendar days,
        // 2 weekend days and 2 work days.
        when {
            cursor.isWeekend -> weekendDays += 1
            holidayName != null -> holidays.add(cursor to holidayName)
            else -> fullWorkDays += 1
        }
        cursor = cursor.plusDays(1)
    }
    // Half a day is only possible when exactly one work day was counted. Example: a single Tuesday
    // with halfDay gives 0.5. The same Tuesday falling on a holiday gives 0.0, because
    // fullWorkDays is 0. A Mon–Tue range with halfDay still gives 2.0.
    val workDays =
        if (halfDay && fullWorkDays == 1) 0.5 else fullWorkDays.toDouble()
    return AbsenceCalculation(calendarDays, workDays, weekendDays, holidays)
}

/**
 * Whole numbers are printed without decimals, and fractions use a comma as the decimal separator.
 * Examples: 18.0 gives "18 Tage", 0.5 gives "0,5 Tage", -1.5 gives "-1,5 Tage". Only exactly 1.0
 * takes the singular "Tag".
 */
fun formatDays(days: Double): String {
    val number = if (days % 1.0 == 0.0) days.toInt().toString() else days.toString().replace('.', ',')
    return "$number ${if (days == 1.0) "Tag" else "Tage"}"
}

/** Erster regulärer Arbeitstag ab Startwert vorwärts (überspringt Wochenende und Feiertage). */
private fun nextWorkday(from: SimpleDate): SimpleDate {
    var d = from
    // Moves forward one day at a time until it reaches a day that is neither a weekend day nor a
    // holiday. If `from` already qualifies, it is returned unchanged. Unlike calculateAbsence,
    // this loop has no iteration cap.
    while (d.isWeekend || nrwHolidayName(d) != null) d = d.plusDays(1)
    return d
}

@Composable
fun NewAbsenceRequestScreen(onBack: () -> Unit) {
    // Remembered, so "today" stays fixed for as long as this screen remains in the composition.
    val today = remember { todayDate() }
    var absenceType by remember { mutableStateOf(AbsenceType.VACATION) }
    var typeMenuExpanded by remember { mutableStateOf(false) }
    // Both dates start on the same next work day. The form therefore opens as a one-day request,
    // which makes the half-day switch visible for types that allow it.
    var startDate by remember { mutableStateOf(nextWorkday(today)) }
    var endDate by remember { mutableStateOf(nextWorkday(today)) }
    var halfDay by remember { mutableStateOf(false) }
    var remark by remember { mutableStateOf("") }
    var datePicker by remember { mutableStateOf(0) } // 0 = zu, 1 = Start, 2 = Ende
    // Holds the validation message shown above the send button. Changing the type or confirming a
    // date resets it to null.
    var error by remember { mutableStateOf<String?>(null) }
    // Set to true only after a successful submission. While it is true, the confirmation dialog at
    // the end of this function is shown.
    var submitted by remember { mutableStateOf(false) }

    val singleDay = startDate == endDate
    // The half-day option needs both a type that allows it and a single-day range.
    val halfDayAvailable = absenceType.allowsHalfDay && singleDay
    // Only the combined flag is passed on. If the user turns the switch on and then widens the
    // range, the stored halfDay value stays true but is ignored. It takes effect again once the
    // range is back to a single day.
    val calculation = calculateAbsence(startDate, endDate, halfDay && halfDayAvailable)
    // Computed for every type but only shown and checked when usesVacationDays is set. Example: 18
    // available minus 3 work days gives 15.0; a 20-work-day range gives -2.0.
    val remainingVacation = AVAILABLE_VACATION_DAYS - calculation.workDays

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(nuvioBackground),
        verticalArrangement = Arrangement.Top,
    ) {
        NuvioTopBar(title = "Neuer Abwesenheitsantrag", onBack = onBack)

        // weight(1f) makes this scrolling column fill the height left below the top bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // --- Abwesenheitsart ---
            FormLabel("Abwesenheitsart")
            // The Box anchors the DropdownMenu to the type field, so the menu opens over that
            // field.
            Box {
                FormField(onClick = { typeMenuExpanded = true }) {
                    Icon(absenceType.icon, null, Modifier.size(22.dp), absenceType.tint)
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = absenceType.label,
                        color = nuvioText,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Icon(Icons.Default.KeyboardArrowDown, "Auswählen", tint = nuvioMuted)
                }
                DropdownMenu(
                    expanded = typeMenuExpanded,
                    onDismissRequest = { typeMenuExpanded = false },
                    modifier = Modifier.background(Color.White),
                ) {
                    // Lists every AbsenceType value. The currently selected one is shown bold with
                    // a check mark. Choosing an entry closes the menu and clears any previous
                    // validation error.
                    AbsenceType.values().forEach { type ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    type.label,
                                    fontWeight = if (type == absenceType) FontWeight.Bold else FontWeight.Normal,
                                )
                            },
                            leadingIcon = { Icon(type.icon, null, tint = type.tint) },
                            trailingIcon = {
                                if (type == absenceType) {
                                    Icon(Icons.Default.Check, null, tint = nuvioBrightBlue)
                                }
                            },
                            onClick = {
                                absenceType = type
                                typeMenuExpanded = false
                                error = null
                            },
                        )
                    }
                }
            }

            Spacer(Modifier.height(10.dp))

            // --- Zeitraum ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column(Modifier.weight(1f)) {
                    FormLabel("Von")
                    Spacer(Modifier.height(8.dp))
                    DateField(
                        date = startDate,
                        description = "Startdatum wählen",
                        onClick = { datePicker = 1 },
                    )
                }
                Column(Modifier.weight(1f)) {
                    FormLabel("Bis")
                    Spacer(Modifier.height(8.dp))
                    DateField(
                        date = endDate,
                        description = "Enddatum wählen",
                        onClick = { datePicker = 2 },
                    )
                }
            }
            // weekdayIndex is used directly as an index into germanWeekdays, so its values must
            // stay within that list's bounds.
            Text(
                text = "${germanWeekdays[startDate.weekdayIndex]} bis ${germanWeekdays[endDate.weekdayIndex]}",
                color = nuvioMuted,
                fontSize = 12.sp,
            )

            // The switch is hidden whenever a half day is not possible. The stored halfDay value
            // is kept, not reset.
            if (halfDayAvailable) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Nur halber Tag",
                        color = nuvioText,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Switch(
                        checked = halfDay,
                        onCheckedChange = { halfDay = it },
                        colors = SwitchDefaults.colors(checkedTrackColor = nuvioGreen),
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // --- Berechnung ---
            NuvioCard(padding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)) {
                NuvioKeyValueRow(
                    label = "Arbeitstage",
                    value = formatDays(calculation.workDays),
                    bold = true,
                )
                NuvioDividerLine()
                NuvioKeyValueRow("Wochenenden", formatDays(calculation.weekendDays.toDouble()))
                NuvioDividerLine()
                // The count covers only holidays that fell on work days. Each of those holidays
                // then gets its own line with its short date and name.
                NuvioKeyValueRow("Feiertage", formatDays(calculation.holidays.size.toDouble()))
                calculation.holidays.forEach { (date, name) ->
                    Text(
                        "${date.shortLabel} $name",
                        color = nuvioMuted,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(bottom = 6.dp),
                    )
                }
                // This row is shown only for types that consume vacation. It is shown in red once
                // the balance would go below zero.
                if (absenceType.usesVacationDays) {
                    NuvioDividerLine()
                    NuvioKeyValueRow(
                        label = "Resturlaub danach",
                        value = formatDays(remainingVacation),
                        valueColor = if (remainingVacation < 0.0) nuvioRed else nuvioGreen,
                        bold = true,
                    )
                }
            }

            // Not every type has a hint; the info box appears only when one exists.
            absenceType.hint?.let { NuvioInfoBox(it) }

            Spacer(Modifier.height(10.dp))

            // --- Bemerkung ---
            FormLabel("Bemerkung (optional)")
            OutlinedTextField(
                value = remark,
                onValueChange = { remark = it },
                placeholder = { Text(absenceType.placeholder, color = nuvioMuted) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 110.dp),
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = nuvioBrightBlue,
                    unfocusedBorderColor = Color(0xFFDDE3EA),
                ),
            )

            Spacer(Modifier.height(6.dp))

            NuvioInfoBox(
                text = "Dein Antrag wird an SAP übermittelt und anschließend von deinem Vorgesetzten geprüft.",
            )

            // The message stays visible until the type or a date changes. Editing the remark does
            // not clear it.
            error?.let { message ->
                NuvioInfoBox(
                    text = message,
                    background = nuvioRedBg,
                    contentColor = nuvioRed,
                    leadingIcon = Icons.Default.Error,
                )
            }

            Spacer(Modifier.height(6.dp))

            // The checks run in order, and the first one that matches sets the message. Example: a
            // range of only Saturday and Sunday gives 0.0 work days, so it reports "no work days"
            // even for special leave with an empty remark.
            NuvioPrimaryButton(
                text = "Antrag senden",
                onClick = {
                    error = when {
                        calculation.workDays == 0.0 -> "Im gewählten Zeitraum liegen keine Arbeitstage."
                        absenceType.usesVacationDays && remainingVacation < 0.0 ->
                            "Du hast nicht genug Resturlaub. Verfügbar: ${formatDays(AVAILABLE_VACATION_DAYS)}."
                        absenceType == AbsenceType.SPECIAL_LEAVE && remark.isBlank() ->
                            "Bitte gib für den Sonderurlaub einen Anlass an."
                        else -> null
                    }
                    if (error == null) {
                        // The item is added only when every check passed. Its title uses the short
                        // label for the start and the full label for the end. Its date reads
                        // todayDate() again instead of using the remembered today.
                        NuvioInbox.add(
                            InboxItem(
                                id = "req_absence_${nowMillis()}",
                                kind = InboxKind.REQUEST,
                                title = "${absenceType.label} ${startDate.shortLabel}–${endDate.fullLabel}",
                                preview = "Dein Antrag wird von deinem Vorgesetzten geprüft.",
                                date = todayDate().fullLabel,
                                details = listOf(
                                    "Dein Antrag (${absenceType.label}, ${formatDays(calculation.workDays)}) vom ${startDate.fullLabel} bis ${endDate.fullLabel} ist eingegangen.",
                                    "Sobald dein Vorgesetzter entschieden hat, bekommst du hier eine Nachricht.",
                                ),
                                status = StatusInReview,
                                targetLabel = "Meine Anträge ansehen",
                                target = InboxTarget.OpenAbsences,
                            ),
                        )
                        // The form keeps its values after sending, so the confirmation dialog can
                        // read the type, dates and day count.
                        submitted = true
                    }
                },
            )
            Spacer(Modifier.height(16.dp))
        }
    }

    // --- Datums-Dialoge ---
    if (datePicker == 1) {
        // The start picker has no lower limit. If the new start is after the current end, the end
        // is moved to the new start so the range is never reversed.
        AbsenceDatePickerDialog(
            initial = startDate,
            minDate = null,
            onConfirm = { picked ->
                startDate = picked
                if (endDate < picked) endDate = picked
                datePicker = 0
                error = null
            },
            onDismiss = { datePicker = 0 },
        )
    }
    if (datePicker == 2) {
        // Passing startDate as minDate stops the end picker from offering any day before the
        // start.
        AbsenceDatePickerDialog(
            initial = endDate,
            minDate = startDate,
            onConfirm = { picked ->
                endDate = picked
                datePicker = 0
                error = null
            },
            onDismiss = { datePicker = 0 },
        )
    }

    if (submitted) {
        // The empty onDismissRequest means tapping outside or pressing back does not close the
        // dialog. Only the confirm button closes it, and that resets submitted and leaves the
        // screen through onBack.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = {
                    submitted = false
                    onBack()
                }) { Text("Verstanden") }
            },
            icon = { Text("✅", fontSize = 22.sp) },
            title = { Text("Antrag übermittelt") },
            text = {
                Text(
                    "${absenceType.label} vom ${startDate.fullLabel} bis ${endDate.fullLabel} " +
                        "(${formatDays(calculation.workDays)}) wurde übermittelt und wird jetzt geprüft.",
                )
            },
            containerColor = Color.White,
        )
    }
}

@Composable
private fun FormLabel(text: String) {
    Text(text = text, color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * The whole row is clickable, has a minimum height of 56 dp and clips to rounded corners. The
 * caller supplies the row content with RowScope, so it can use weight inside the row.
 */
@Composable
private fun FormField(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * The date text can shrink down to 11 sp so that long labels fit in the half-width columns. The
 * calendar icon's content description names the action.
 */
@Composable
private fun DateField(date: SimpleDate, description: String, onClick: () -> Unit) {
    FormField(onClick = onClick) {
        NuvioAutoSizeText(
            text = date.fullLabel,
            fontSize = 15.sp,
            color = nuvioText,
            modifier = Modifier.weight(1f),
            minFontSize = 11.sp,
        )
        Icon(
            imageVector = Icons.Default.CalendarMonth,
            contentDescription = description,
            modifier = Modifier.size(21.dp),
            tint = nuvioBrightBlue,
        )
    }
}

/**
 * Converts between SimpleDate and the UTC milliseconds that the Material date picker expects. The
 * picker state is remembered only while the dialog is in the composition. The caller removes the
 * dialog on close, so each opening starts again from the current `initial`. If nothing is
 * selected, "Übernehmen" behaves like cancel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AbsenceDatePickerDialog(
    initial: SimpleDate,
    minDate: SimpleDate?,
    onConfirm: (SimpleDate) -> Unit,
    onDismiss: () -> Unit,
) {
    val minMillis = minDate?.let { toUtcMillis(it) }
    val state = rememberDatePickerState(
        initialSelectedDateMillis = toUtcMillis(initial),
        selectableDates = object : SelectableDates {
            // With no minDate every day can be chosen. Otherwise, only days whose UTC millis are
            // at or after minDate's are accepted.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                minMillis == null || utcTimeMillis >= minMillis
        },
    )
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onConfirm(simpleDateFromUtcMillis(it)) } ?: onDismiss()
            }) { Text("Übernehmen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    ) { DatePicker(state = state) }
}
