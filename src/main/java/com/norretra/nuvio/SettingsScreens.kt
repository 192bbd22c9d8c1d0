/*
 * Builds the settings and info screens of the app: notifications, security and sign-in, language,
 * help and legal texts, plus a generic placeholder screen. Each screen wraps its content in
 * NuvioScreenLayout and NuvioCard and reads or writes app-wide preferences through NuvioSettings,
 * so a switch, radio button or password form changes the stored value directly and redraws from
 * it. Screen-local state, such as open dialogs, the PDF password input and the device list, lives
 * in remember blocks and is lost when a screen leaves the composition. The device list loads from
 * the server through NuvioSitzung, and the help screen hands calls and mails to platformDial and
 * platformEmail.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Construction
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// ───────────────────────── Platzhalter ──────────────────────

/**
 * Platzhalterseite für Bereiche ohne Inhalte: Symbol, Titel und Erklärtext. Ohne onBack (eine
 * Tab-Wurzel) zeigt die Kopfzeile keinen Zurück-Pfeil.
 */
@Composable
fun NuvioLeerScreen(title: String, text: String, onBack: (() -> Unit)?, icon: ImageVector) {
    // A null onBack is passed straight through to the layout, and that is what drops the back
    // arrow on tab roots; the align call on the Box below shows that the content lambda runs in a
    // column scope.
    NuvioScreenLayout(title = title, onBack = onBack) {
        Spacer(Modifier.height(32.dp))
        // Round badge: a 72 dp circle in the light brand color with a 34 dp icon centered inside.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(72.dp)
                .background(nuvioLightBlue, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = nuvioBrightBlue, modifier = Modifier.size(34.dp))
        }
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = nuvioText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The side padding keeps the longer explanation narrower than the title above it.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            color = nuvioMuted,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center
        )
    }
}

/** Für Funktionen, die erst mit einer späteren Version kommen. */
@Composable
fun NuvioComingSoonScreen(title: String, onBack: () -> Unit) {
    // Fixes the explanation text and the construction icon; unlike NuvioLeerScreen, the back
    // action is required here, so this screen always shows a back arrow.
    NuvioLeerScreen(
        title = title,
        text = "Diese Funktion kommt mit einer der nächsten Versionen von Nuvio.",
        onBack = onBack,
        icon = Icons.Default.Construction
    )
}

// ───────────────────────── Benachrichtigungen ──────────────────────

/** Ein Schalter je NuvioSettings.NOTIFY_*-Schlüssel, in der Reihenfolge der Schlüssel. */
private class NotifyOption(val key: String, val icon: ImageVector, val title: String, val subtitle: String)

/**
 * The order here is the display order on the screen; each entry's key is what isOn reads and set
 * writes, so a new preference needs only a new entry with its NuvioSettings key.
 */
private val notifyOptions = listOf(
    NotifyOption(NuvioSettings.NOTIFY_ALL, Icons.Default.Notifications, "Push-Benachrichtigungen", "Mitteilungen von Nuvio auf diesem Handy"),
    NotifyOption(NuvioSettings.NOTIFY_QUIET_HOURS, Icons.Default.Bedtime, "Ruhezeiten", "Nachts ohne Ton und Vibration"),
    NotifyOption(NuvioSettings.NOTIFY_PAYSLIP, Icons.Default.Description, "Entgeltnachweise", "Wenn ein neuer Entgeltnachweis bereitliegt"),
    NotifyOption(NuvioSettings.NOTIFY_TASKS, Icons.Default.Inbox, "Aufgaben", "Neue Aufgaben in deiner Inbox"),
    NotifyOption(NuvioSettings.NOTIFY_REQUESTS, Icons.Default.EventAvailable, "Anträge", "Wenn ein Antrag genehmigt oder abgelehnt wurde"),
    NotifyOption(NuvioSettings.NOTIFY_WORKS_COUNCIL, Icons.Default.Groups, "Betriebsrat", "Neuigkeiten und Termine des Betriebsrats"),
    NotifyOption(NuvioSettings.NOTIFY_NEWS, Icons.Default.Campaign, "Neuigkeiten", "Neues aus dem Unternehmen"),
    NotifyOption(NuvioSettings.NOTIFY_CALENDAR, Icons.Default.CalendarMonth, "Kalender", "Erinnerungen an Termine"),
)

@Composable
fun NotificationSettingsScreen(onBack: () -> Unit) {
    NuvioScreenLayout(title = "Benachrichtigungen", onBack = onBack) {
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            // A divider goes before every row except the first, so n options get n-1 lines; the
            // eight entries give seven dividers.
            notifyOptions.forEachIndexed { index, option ->
                if (index > 0) NuvioDividerLine()
                // isOn reads Compose state, so the switch follows the stored value at once.
                NuvioToggleRow(
                    icon = option.icon,
                    title = option.title,
                    subtitle = option.subtitle,
                    checked = NuvioSettings.isOn(option.key),
                    onCheckedChange = { NuvioSettings.set(option.key, it) }
                )
            }
        }
    }
}

// ───────────────────────── Sicherheit & Anmeldung ──────────────────────

@Composable
fun SecuritySettingsScreen(onBack: () -> Unit, onLogoutClick: () -> Unit) {
    // Only controls whether the confirmation dialog is shown; it is not saved and resets when the
    // screen leaves the composition.
    var showLogoutDialog by remember { mutableStateOf(false) }
    NuvioScreenLayout(title = "Sicherheit & Anmeldung", onBack = onBack) {
        NuvioSectionHeader("Anmeldung")
        NuvioCard(content = profileCardContent)

        NuvioSectionHeader("Dokumente")
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            // Reads the secureDocuments property but writes under the SECURE_DOCUMENTS key; both
            // must refer to the same stored preference for the switch to show what it sets.
            NuvioToggleRow(
                icon = Icons.Default.Lock,
                title = "Dokumente schützen",
                subtitle = "Entgeltnachweise und Dokumente erst nach Bestätigung mit Fingerabdruck, Gesicht oder Geräte-PIN öffnen",
                checked = NuvioSettings.secureDocuments,
                onCheckedChange = { NuvioSettings.set(NuvioSettings.SECURE_DOCUMENTS, it) }
            )
        }

        NuvioSectionHeader("PDF-Passwort")
        PdfPasswordCard()

        NuvioSectionHeader("Angemeldete Geräte")
        DeviceList()

        // The button only opens the dialog; nothing is signed out until the dialog is confirmed.
        NuvioSecondaryButton(
            text = "Abmelden",
            icon = Icons.Default.PowerSettingsNew,
            color = nuvioRed,
            onClick = { showLogoutDialog = true }
        )
    }
    // Placed after the layout so the dialog overlays the whole screen. Dismissing clears the flag,
    // while confirming calls onLogoutClick and does not clear the flag itself.
    if (showLogoutDialog) {
        LogoutDialog(onConfirm = onLogoutClick, onDismiss = { showLogoutDialog = false })
    }
}

/**
 * Zeigt, welches Passwort heruntergeladene PDFs schützt: das Geburtsdatum (Standard) oder ein
 * eigenes. Das eigene lässt sich ändern oder auf den Standard zurücksetzen.
 */
@Composable
private fun PdfPasswordCard() {
    // editing switches the card between the read-only view and the input form; input holds the
    // typed password only while the form is open.
    var editing by remember { mutableStateOf(false) }
    var input by remember { mutableStateOf("") }
    // Whether the stored password equals the default decides both the label in the first row and
    // whether the reset button is offered.
    val isDefault = NuvioSettings.pdfPassword == NuvioSettings.DEFAULT_PDF_PASSWORD
    NuvioCard {
        NuvioKeyValueRow("Aktuell", if (isDefault) "Geburtsdatum (TTMMJJJJ)" else "Eigenes Passwort")
        if (editing) {
            // The password transformation masks the typed characters on screen; singleLine keeps
            // the input to one line.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                label = pdfPasswordLabel,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                shape = RoundedCornerShape(14.dp),
                modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedBorderColor = nuvioBrightBlue
                )
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Save is enabled only for a non-empty input, so an empty string is never stored
                // through this button. Afterwards the input is cleared, so the next edit starts
                // blank. The input is not compared with the default, so typing the default value
                // makes isDefault true again.
                OutlinedButton(
                    onClick = { NuvioSettings.changePdfPassword(input); input = ""; editing = false },
                    modifier = Modifier.weight(1f),
                    enabled = input.isNotEmpty(),
                    content = saveButtonContent
                )
                // Cancel discards the typed text and closes the form without touching the stored
                // password.
                OutlinedButton(
                    onClick = { input = ""; editing = false },
                    modifier = Modifier.weight(1f),
                    content = cancelButtonContent
                )
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = { editing = true }, content = changeButtonContent)
                // Reset is offered only while a custom password is set; it writes
                // DEFAULT_PDF_PASSWORD back through the same changePdfPassword call that saving
                // uses.
                if (!isDefault) {
                    TextButton(
                        onClick = { NuvioSettings.changePdfPassword(NuvioSettings.DEFAULT_PDF_PASSWORD) },
                        content = resetToDefaultButtonContent
                    )
                }
            }
        }
    }
}

/**
 * Die beim Server angemeldeten Geräte dieses Kontos. Nach jedem erfolgreichen Abmelden zählt
 * neuLaden hoch, und die Liste wird neu geladen.
 */
@Composable
private fun DeviceList() {
    // The scope is bound to this composable, so a logout started from a card is cancelled if the
    // list leaves the composition.
    val scope = rememberCoroutineScope()
    // neuLaden and fehler are kept as State objects rather than delegated properties, so they can
    // be handed to geraetAbmelden, which can then set an error or change the counter.
    val neuLaden = remember { mutableStateOf(0) }
    val fehler = remember { mutableStateOf<String?>(null) }
    // null means not loaded yet; an empty list means loaded with no devices, which then draws no
    // cards at all.
    var geraete by remember { mutableStateOf<List<NuvioGeraet>?>(null) }
    // Keyed on the counter: the first composition loads once, and every change to neuLaden cancels
    // a load still running and starts a new one.
    LaunchedEffect(neuLaden.value) {
        // On success the list is replaced and any old error cleared; on failure only the message
        // is set, so a list from an earlier load stays visible below the error box.
        when (val r = NuvioSitzung.geraete()) {
            is ApiErgebnis.Ok -> { geraete = r.wert; fehler.value = null }
            is ApiErgebnis.Fehler -> fehler.value = r.nachricht
        }
    }
    fehler.value?.let { NuvioInfoBox(text = it) }
    // Copied to a local val because a delegated var cannot be smart-cast from nullable to
    // non-null.
    val liste = geraete
    // Before the first successful load, the loading text appears only while there is no error; if
    // the first load fails, just the error box remains. The early return skips the card loop.
    if (liste == null) {
        if (fehler.value == null) Text("Geräte werden geladen …", color = nuvioMuted, fontSize = 13.sp)
        return
    }
    liste.forEach { geraet ->
        NuvioCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Smartphone, contentDescription = null, tint = nuvioBrightBlue)
                Spacer(Modifier.size(10.dp))
                Text(geraet.bezeichnung, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The label appears only on the entry whose diesesGeraet flag is set.
                if (geraet.diesesGeraet) Text("dieses Gerät", color = nuvioGreen, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            NuvioKeyValueRow("Angemeldet am", isoZuDeutschemDatum(geraet.angemeldetAm))
            NuvioKeyValueRow("Zuletzt aktiv", isoZuDeutschemDatum(geraet.zuletztAktiv))
            // The logout runs in a coroutine so the call does not block the click handler; its
            // outcome reaches this list only through fehler and neuLaden.
            TextButton(onClick = { scope.launch { geraetAbmelden(geraet, fehler, neuLaden) } }) {
                Text("Abmelden", color = nuvioRed)
            }
        }
    }
}

/** Fragt vor dem Abmelden nach; Inhalte aus ComposableSingletonsSettingsScreens.kt. */
@Composable
fun LogoutDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside or pressing back calls onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm, content = logoutConfirmButtonContent) },
        dismissButton = { TextButton(onClick = onDismiss, content = logoutCancelButtonContent) },
        icon = logoutDialogIcon,
        title = logoutDialogTitle,
        text = logoutDialogText,
        containerColor = Color.White
    )
}

// ───────────────────────── Sprache ──────────────────────

/** Die Sprachen, die MoreScreen als Untertitel kennt; "de" ist der Standard. */
private val nuvioLanguages = listOf(
    "de" to "Deutsch",
    "en" to "English",
    "pl" to "Polski",
    "tr" to "Türkçe",
    "nl" to "Nederlands",
    "ru" to "Русский",
)

@Composable
fun LanguageSettingsScreen(onBack: () -> Unit) {
    NuvioScreenLayout(title = "Sprache", onBack = onBack) {
        // Sets 6 dp horizontal and 4 dp vertical padding inside the card.
        NuvioCard(contentPadding = PaddingValues(6.dp, vertical = 4.dp)) {
            // The whole row is clickable, not just the radio, and both call changeLanguage with
            // the same code, so a tap anywhere on the row selects it; clip rounds the ripple to
            // the row's corners.
            nuvioLanguages.forEach { (code, label) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { NuvioSettings.changeLanguage(code) }
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selection compares against NuvioSettings.language; since the codes are
                    // distinct, one option shows as selected when the stored code is in the list
                    // and none otherwise.
                    RadioButton(
                        selected = NuvioSettings.language == code,
                        onClick = { NuvioSettings.changeLanguage(code) },
                        colors = RadioButtonDefaults.colors(selectedColor = nuvioBrightBlue)
                    )
                    Text(label, color = nuvioText, fontSize = 15.sp)
                }
            }
        }
        // The choice is stored, but nothing on this screen switches the texts.
        NuvioInfoBox(text = "Nuvio merkt sich deine Wahl. Die Texte der App gibt es vorerst auf Deutsch.")
    }
}

// ───────────────────────── Hilfe & Rechtliches ──────────────────────

private val helpQuestions = listOf(
    "Wie öffne ich meinen Entgeltnachweis?" to
        "Tippe unter Entgeltnachweise auf den Monat und bestätige dich mit Fingerabdruck, Gesicht oder Geräte-PIN.",
    "Welches Passwort haben meine PDFs?" to
        "Dein Geburtsdatum im Format TTMMJJJJ. Ein eigenes Passwort legst du unter Mehr › Sicherheit & Anmeldung fest.",
    "Ich habe ein neues Handy. Was nun?" to
        "Melde das alte Gerät unter Mehr › Sicherheit & Anmeldung ab. Für das neue brauchst du einen Code vom Personalbüro.",
    "Meine Daten stimmen nicht." to
        "Änderungen an Adresse oder Kontakt meldest du vorerst direkt deinem Personalbüro.",
)

/**
 * Passed to platformDial, which URI-encodes it into a tel: URI; the dialer only gets it prefilled.
 */
private const val SUPPORT_PHONE = "+49 000 00000000"
/**
 * Passed to platformEmail with a fixed subject; address and subject are each URI-encoded into the
 * mailto: URI.
 */
private const val SUPPORT_EMAIL = "info@musterfirma.example"

@Composable
fun HelpScreen(onBack: () -> Unit) {
    // Remembered per Android context and used by both contact buttons to start the external apps.
    val context = rememberPlatformContext()
    // Holds the text returned by the last contact action; a non-null value shows the hint dialog
    // at the end.
    var actionMessage by remember { mutableStateOf<String?>(null) }
    NuvioScreenLayout(title = "Hilfe & Support", onBack = onBack) {
        NuvioSectionHeader("Häufige Fragen")
        // Each question and answer pair becomes its own card, in list order.
        helpQuestions.forEach { (question, answer) ->
            NuvioCard {
                Text(question, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(answer, color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
            }
        }
        NuvioSectionHeader("Kontakt")
        NuvioCard {
            Text("Du hast ein Problem mit der App oder eine Frage, die hier fehlt? Ruf uns an oder schreib uns.", color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both actions return a text for the user, shown in the dialog below.
                OutlinedButton(
                    onClick = { actionMessage = platformDial(context, SUPPORT_PHONE) },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    content = callButtonContent
                )
                OutlinedButton(
                    onClick = { actionMessage = platformEmail(context, SUPPORT_EMAIL, "Frage zur Nuvio-App") },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    content = emailButtonContent
                )
            }
        }
    }
    // Shown after success and failure alike, since platformDial and platformEmail return a message
    // either way; after the external app opens, the message stays set, so the dialog is still
    // there when the user comes back. OK and dismissal both reset it to null.
    actionMessage?.let { text ->
        AlertDialog(
            onDismissRequest = { actionMessage = null },
            confirmButton = { TextButton(onClick = { actionMessage = null }, content = okButtonContent) },
            icon = { Icon(Icons.Default.Info, contentDescription = null, tint = nuvioBrightBlue) },
            title = { Text("Hinweis") },
            text = { Text(text) },
            containerColor = Color.White
        )
    }
}

@Composable
fun PrivacyScreen(onBack: () -> Unit) {
    // Only title and back action are set here; the text comes from the privacyPolicyContent
    // lambda.
    NuvioScreenLayout(title = "Datenschutz", onBack = onBack, content = privacyPolicyContent)
}

@Composable
fun ImprintScreen(onBack: () -> Unit) {
    // Same structure as PrivacyScreen, with imprintContent as the body.
    NuvioScreenLayout(title = "Impressum", onBack = onBack, content = imprintContent)
}

/** Steht über den Rechtstexten, solange sie Platzhalter enthalten. */
@Composable
fun DraftNotice() {
    // Passes an explicit info icon, while the other NuvioInfoBox calls in this file rely on its
    // default.
    NuvioInfoBox(
        icon = Icons.Default.Info,
        text = "Entwurf: Die Angaben in eckigen Klammern und die Musterdaten ersetzt dein Arbeitgeber vor dem Einsatz von Nuvio."
    )
}

/** Ein Abschnitt eines Rechtstexts: Überschrift und Fließtext. */
@Composable
fun LegalSection(heading: String, body: String) {
    // 4 dp between heading and body; both use the same text color, and the heading differs only in
    // size and weight.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(heading, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(body, color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
    }
}
