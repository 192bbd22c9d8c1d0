/*
 * Holds fixed composable lambdas that the settings screens pass as slot content to buttons,
 * dialogs, a text field label and column containers, so each screen reuses one instance instead of
 * building a new lambda inline. The receiver type of each value decides where it fits: RowScope
 * values go into a button's content slot, ColumnScope values into a column-like container, and
 * plain lambdas into dialog icon, title, text or label slots. Most values only show fixed German
 * text. The profile card also reads the shared profile object when it is composed.
 */
package com.norretra.nuvio

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver matches a Material 3 button's content parameter, so this value can be
 * passed directly as a confirm or dismiss button body.
 */
internal val okButtonContent: @Composable RowScope.() -> Unit = {
    Text("OK")
}
/**
 * Name and personnel number come from the shared profile object at composition time, so the card
 * shows whatever that object holds when it is drawn. The muted 12 sp note below them says only the
 * HR department can change these values.
 */
internal val profileCardContent: @Composable ColumnScope.() -> Unit = {
    NuvioKeyValueRow("Name", NuvioProfile.name)
    NuvioKeyValueRow("Personalnummer", NuvioProfile.personnelNumber)
    Text(
        text = "Name und Personalnummer kann nur die Personalabteilung ändern.",
        color = nuvioMuted,
        fontSize = 12.sp,
    )
}
internal val changeButtonContent: @Composable RowScope.() -> Unit = {
    Text("Ändern")
}
internal val resetToDefaultButtonContent: @Composable RowScope.() -> Unit = {
    Text("Auf Standard zurücksetzen")
}
internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text("Speichern")
}
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("Abbrechen")
}
/**
 * It has no receiver because a text field's label slot takes a plain composable lambda, not a
 * RowScope one.
 */
internal val pdfPasswordLabel: @Composable () -> Unit = {
    Text("Neues PDF-Passwort")
}
/**
 * Tinting the confirm label red marks logging out as the destructive choice, unlike the cancel
 * label next to it.
 */
internal val logoutConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("Abmelden", color = nuvioRed)
}
internal val logoutCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("Abbrechen")
}
/**
 * The content description is null because the dialog title and text already say what the icon
 * means, so screen readers skip it.
 */
internal val logoutDialogIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.PowerSettingsNew,
        contentDescription = null,
        tint = nuvioRed,
    )
}
internal val logoutDialogTitle: @Composable () -> Unit = {
    Text("Abmelden?")
}
internal val logoutDialogText: @Composable () -> Unit = {
    Text(text = "Du wirst von Nuvio abgemeldet und musst dich beim nächsten Mal neu anmelden.")
}
/**
 * The 18 dp icon and 6 dp spacer come before the label inside the button's row, and the email
 * button below uses the same sizes so both buttons match.
 */
internal val callButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Phone,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text("Anrufen")
}
internal val emailButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Email,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text("E-Mail")
}
/**
 * The draft notice always comes first, then the legal sections in the order written here. Each
 * heading and body pair goes through LegalSection, so changing how all sections look only needs a
 * change there.
 */
internal val privacyPolicyContent: @Composable ColumnScope.() -> Unit = {
    DraftNotice()
    LegalSection(
        heading = "Verantwortlicher",
        body = "Verantwortlich für die Verarbeitung deiner Daten ist dein Arbeitgeber. Name und Anschrift werden beim Einsatz von Nuvio im Unternehmen hier hinterlegt. Nuvio wird im Auftrag deines Arbeitgebers betrieben (Auftragsverarbeitung nach Art. 28 DSGVO).",
    )
    LegalSection(
        heading = "Welche Daten verarbeitet werden",
        body = "Nuvio zeigt Daten an, die dein Arbeitgeber ohnehin in seinen Personalsystemen führt: Stammdaten, Abwesenheiten, Zeitbuchungen und Dokumente wie Entgeltnachweise. Nuvio erfasst keine Standortdaten und wertet nicht aus, wann oder wie oft du die App nutzt.",
    )
    LegalSection(
        heading = "Biometrische Daten",
        body = "Fingerabdruck und Gesichtserkennung prüft allein dein Smartphone. Nuvio erhält und speichert keine biometrischen Daten.",
    )
    LegalSection(
        heading = "Speicherung auf deinem Gerät",
        body = "Auf deinem Gerät werden nur deine App-Einstellungen gespeichert. Heruntergeladene Dokumente sind mit einem Passwort geschützt.",
    )
    LegalSection(
        heading = "Deine Rechte",
        body = "Du hast das Recht auf Auskunft, Berichtigung, Löschung und Einschränkung der Verarbeitung sowie ein Beschwerderecht bei einer Datenschutz-Aufsichtsbehörde. Wende dich dazu an [Datenschutzbeauftragte/r, Kontakt].",
    )
}
/**
 * Follows the same layout as the privacy text, with a draft notice first and then one LegalSection
 * per block. Multi-line bodies use newline characters, so each entry appears on its own line.
 */
internal val imprintContent: @Composable ColumnScope.() -> Unit = {
    DraftNotice()
    LegalSection(
        heading = "Angaben gemäß § 5 DDG",
        body = "Musterfirma\nInhaber: Max Mustermann\nMusterstraße 1\n12345 Musterstadt",
    )
    LegalSection(
        heading = "Kontakt",
        body = "Telefon: +49 000 00000000\nE-Mail: info@musterfirma.example\nWeb: www.musterfirma.example",
    )
    LegalSection(
        heading = "Umsatzsteuer",
        body = "Umsatzsteuer-Identifikationsnummer gemäß § 27a UStG: DE000000000",
    )
    LegalSection(
        heading = "App",
        body = "Nuvio – Version 0.2 (Vorschau)",
    )
}
