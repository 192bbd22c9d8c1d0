/*
 * Builds the HR area as Compose screens: a hub, a free-text request form, a certificate order form
 * and a screen for each section. The hub holds no state and only raises callbacks, so the caller
 * decides which screen comes next. Both forms keep their inputs in remembered state. On send they
 * write one InboxItem with StatusInProgress to NuvioInbox, then show HrResultDialog, and
 * dismissing that dialog calls onBack. The section screen branches on HrSectionType, sends call
 * and mail taps through hrDial and hrEmail, and shows the text they return in the same dialog.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Send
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Inbox entries written by both forms share this status, built from a label and the
 * nuvioBrightBlue and nuvioLightBlue colors. Being a top-level val, it is one instance reused for
 * every item written here.
 */
val StatusInProgress = InboxStatus("In Bearbeitung", nuvioBrightBlue, nuvioLightBlue)

/**
 * Kontaktpersonen der Personalabteilung; standardmäßig leer.
 */
private val hrContacts: List<HrContact> = emptyList()

/**
 * HrRequestScreen stores only the index of the chosen label, so the order here decides which label
 * an index of 0 to 4 resolves to when the item is written. The first entry is the default choice.
 */
private val requestCategories = listOf(
    "Vertrag & Arbeitszeit",
    "Lohn & Abrechnung",
    "Urlaub & Abwesenheit",
    "Persönliche Daten",
    "Sonstiges"
)

/**
 * These are the choices for the certificate form, shown in this order. The selected index starts
 * at 0, so the first type is ordered if the user picks nothing else.
 */
private val certificateTypes = listOf(
    CertificateType(
        title = "Arbeitgeberbescheinigung",
        description = "Bestätigung deines Arbeitsverhältnisses, z. B. für Vermieter oder Banken"
    ),
    CertificateType(
        title = "Verdienstbescheinigung",
        description = "Nachweis über dein Einkommen, z. B. für Behörden oder Kredite"
    ),
    CertificateType(
        title = "Zwischenzeugnis",
        description = "Beurteilung deiner bisherigen Tätigkeit während des laufenden Arbeitsverhältnisses"
    ),
    CertificateType(
        title = "Arbeitszeitbestätigung",
        description = "Nachweis deiner Arbeitszeiten, z. B. für Kita, Schule oder Pflege"
    )
)

/**
 * Section cards follow HrSectionType.values() declaration order, and each card passes its own
 * value to onSectionClick.
 */
@Composable
fun HrScreen(
    onBack: () -> Unit,
    onRequestClick: () -> Unit,
    onCertificateClick: () -> Unit,
    onSectionClick: (HrSectionType) -> Unit
) {
    NuvioScreenLayout(
        title = "Personalabteilung",
        onBack = onBack
    ) {
        // Header
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFF1C4A7A), nuvioDarkBlue)))
                .padding(20.dp)
        ) {
            Icon(Icons.Default.Badge, contentDescription = null, tint = Color.White, modifier = Modifier.size(40.dp))
            Spacer(modifier = Modifier.height(26.dp))
            Text(
                "Wir sind für dich da.",
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                "Fragen zu Vertrag, Lohn oder Urlaub – hier erreichst du die Personalabteilung direkt.",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        }

        // Schnellaktionen
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each quick action gets weight(1f), so after the 12.dp gap the two cards split the
            // row width equally.
            HrQuickAction(
                icon = Icons.Default.Send,
                title = "Anliegen senden",
                subtitle = "Frage stellen",
                modifier = Modifier.weight(1f),
                onClick = onRequestClick
            )
            HrQuickAction(
                icon = Icons.Default.Description,
                title = "Bescheinigung",
                subtitle = "anfordern",
                modifier = Modifier.weight(1f),
                onClick = onCertificateClick
            )
        }

        // Bereiche
        HrSectionType.values().forEach { section ->
            NuvioMenuCard(
                icon = section.icon,
                title = section.title,
                subtitle = section.subtitle,
                color = section.tint,
                background = section.background
            ) { onSectionClick(section) }
        }

        // Only text and an icon are passed, so the info box uses its default colors, unlike the
        // red error box in the request form.
        NuvioInfoBox(
            icon = Icons.Default.Lock,
            text = "Deine Anliegen werden vertraulich behandelt und nur von den zuständigen Personen in der Personalabteilung gelesen."
        )
    }
}

/**
 * The caller's modifier carries the row weight, and heightIn(min = 120.dp) keeps each card at
 * least that tall.
 */
@Composable
private fun HrQuickAction(
    icon: ImageVector,
    title: String,
    subtitle: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    NuvioCard(
        modifier = modifier.heightIn(min = 120.dp),
        contentPadding = PaddingValues(16.dp),
        onClick = onClick
    ) {
        NuvioIconBox(icon = icon, color = nuvioBrightBlue, background = nuvioLightBlue)
        Spacer(modifier = Modifier.height(12.dp))
        // The title is passed 15.sp as its size and 11.sp as minFontSize, the lower bound handed
        // to NuvioAutoSizeText.
        NuvioAutoSizeText(
            title,
            color = nuvioText,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            minFontSize = 11.sp
        )
        Text(subtitle, color = nuvioMuted, fontSize = 13.sp)
    }
}

/**
 * The form's six state values are held with remember, so they persist across recompositions but
 * start empty again whenever the screen re-enters composition.
 */
@Composable
fun HrRequestScreen(onBack: () -> Unit) {
    // This holds an index into requestCategories, not the label. Only the row click and the
    // RadioButton set it, always to an index from forEachIndexed, so requestCategories[category]
    // stays in range.
    var category by remember { mutableStateOf(0) }
    var subject by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }
    var callback by remember { mutableStateOf(false) }
    // Null means no error. Editing either text field clears it, so the red box disappears as soon
    // as the user types again.
    var error by remember { mutableStateOf<String?>(null) }
    // It is set only after a successful send and drives the dialog drawn after the layout.
    var showSuccess by remember { mutableStateOf(false) }

    NuvioScreenLayout(title = "Anliegen senden", onBack = onBack) {
        Text("Worum geht es?", color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

        NuvioCard(contentPadding = PaddingValues(6.dp, vertical = 4.dp)) {
            // The whole row and its RadioButton set the same index, so tapping the label text also
            // selects the option.
            requestCategories.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { category = index }
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = category == index,
                        onClick = { category = index },
                        colors = RadioButtonDefaults.colors(selectedColor = nuvioBrightBlue)
                    )
                    Text(item, color = nuvioText, fontSize = 15.sp)
                }
            }
        }

        // On send only blankness is checked here, and the trimmed value goes into the inbox title
        // after "Anliegen: ".
        OutlinedTextField(
            value = subject,
            onValueChange = { subject = it; error = null },
            label = { Text("Betreff") },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = nuvioBrightBlue
            )
        )

        // This is a multi-line field with a 140.dp minimum height. On send its trimmed length must
        // reach 10 characters.
        OutlinedTextField(
            value = details,
            onValueChange = { details = it; error = null },
            label = { Text("Beschreibung") },
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 140.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = nuvioBrightBlue
            )
        )

        NuvioCard(contentPadding = PaddingValues(14.dp, vertical = 6.dp)) {
            // The flag only changes which closing sentence the inbox entry gets, and nothing else
            // here reads it.
            NuvioToggleRow(
                icon = Icons.Default.Phone,
                title = "Rückruf gewünscht",
                subtitle = "Die Personalabteilung ruft dich an, statt zu schreiben",
                checked = callback,
                onCheckedChange = { callback = it }
            )
        }

        // The box shows only while error is non-null, which means after a failed send and before
        // the next edit.
        error?.let {
            NuvioInfoBox(icon = Icons.Default.Error, text = it, color = nuvioRed, background = nuvioRedBg)
        }

        NuvioInfoBox(
            icon = Icons.Default.Lock,
            text = "Dein Anliegen wird vertraulich behandelt. Den Bearbeitungsstand findest du in deiner Inbox."
        )

        NuvioPrimaryButton(
            text = "Anliegen senden",
            icon = Icons.Default.Send,
            onClick = {
                error = when {
                    // Checks run in order and the first failure wins. A subject of "   " is blank
                    // and reports the subject message even when the description is also too short.
                    subject.isBlank() -> "Bitte gib einen Betreff ein."
                    // Length is measured after trim. "  Urlaub  " counts 6 characters and fails,
                    // while "Urlaub ab Mai" counts 13 and passes.
                    details.trim().length < 10 -> "Bitte beschreibe dein Anliegen etwas genauer (mindestens 10 Zeichen)."
                    else -> null
                }
                if (error == null) {
                    // This runs only when error is null. The id joins the prefix with nowMillis(),
                    // so 1700 gives hr_request_1700. Details always holds three lines: the
                    // category label, the trimmed description and a sentence chosen by the
                    // callback flag.
                    NuvioInbox.add(
                        InboxItem(
                            id = "hr_request_${nowMillis()}",
                            kind = InboxKind.REQUEST,
                            title = "Anliegen: ${subject.trim()}",
                            preview = "Die Personalabteilung bearbeitet dein Anliegen.",
                            date = todayDate().fullLabel,
                            details = listOf(
                                "Thema: ${requestCategories[category]}",
                                details.trim(),
                                if (callback) "Du hast einen Rückruf gewünscht." else "Du bekommst die Antwort hier in deiner Inbox."
                            ),
                            status = StatusInProgress
                        )
                    )
                    // The flag is set after the item is added, so the dialog appears only once the
                    // entry has been written.
                    showSuccess = true
                }
            }
        )
    }

    // Both OK and a dismiss request run this lambda. It clears the flag first, then leaves through
    // onBack.
    if (showSuccess) {
        HrResultDialog(
            success = true,
            title = "Anliegen gesendet",
            text = "Danke! Die Personalabteilung meldet sich bei dir. Den Stand findest du in deiner Inbox."
        ) {
            showSuccess = false
            onBack()
        }
    }
}

/**
 * This form has no validation, so every tap on the button writes an entry. Unless the user changes
 * them, it uses the first certificate type and PDF delivery.
 */
@Composable
fun HrCertificateScreen(onBack: () -> Unit) {
    // This holds an index into certificateTypes. It is set only from the forEachIndexed index, so
    // the lookup on send stays in range.
    var selectedCertificate by remember { mutableStateOf(0) }
    var purpose by remember { mutableStateOf("") }
    // False means in-app PDF and true means post, mapped to segment 0 or 1 below.
    var sendByPost by remember { mutableStateOf(false) }
    var showSuccess by remember { mutableStateOf(false) }

    NuvioScreenLayout(title = "Bescheinigung anfordern", onBack = onBack) {
        Text("Welche Bescheinigung brauchst du?", color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

        // The card tap and the RadioButton set the same index. The selected card also gets
        // nuvioLightBlue as its container color, while the others stay white.
        certificateTypes.forEachIndexed { index, certificate ->
            NuvioCard(
                containerColor = if (selectedCertificate == index) nuvioLightBlue else Color.White,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                onClick = { selectedCertificate = index }
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = selectedCertificate == index,
                        onClick = { selectedCertificate = index },
                        colors = RadioButtonDefaults.colors(selectedColor = nuvioBrightBlue)
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(certificate.title, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(certificate.description, color = nuvioMuted, fontSize = 12.sp, lineHeight = 16.sp)
                    }
                }
            }
        }

        // The field is optional. Its value is trimmed on send and left out entirely when empty.
        OutlinedTextField(
            value = purpose,
            onValueChange = { purpose = it },
            label = { Text("Verwendungszweck (optional)") },
            placeholder = { Text("z. B. für den Vermieter") },
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = nuvioBrightBlue
            )
        )

        Text("Wie möchtest du sie erhalten?", color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // This converts between the boolean and a segment index. selected is 1 for post and 0
        // otherwise, and onSelected sets sendByPost to true only for index 1, so any other index
        // means PDF.
        NuvioSegmentedTabs(
            items = listOf("In der App (PDF)", "Per Post"),
            selected = if (sendByPost) 1 else 0,
            onSelected = { sendByPost = it == 1 }
        )

        // The text follows the current delivery choice. The post variant reads street and zipCity
        // from NuvioProfile.current on each recomposition.
        NuvioInfoBox(
            text = if (sendByPost)
                "Die Bescheinigung wird an deine hinterlegte Adresse geschickt: ${NuvioProfile.current.street}, ${NuvioProfile.current.zipCity}."
            else
                "Sobald die Bescheinigung fertig ist, findest du sie als geschütztes PDF in deiner Inbox."
        )

        // The id is "hr_certificate_" plus nowMillis(). listOfNotNull drops the purpose line when
        // it is null: a purpose of "  " trims to empty, ifEmpty turns it into null, and details
        // keeps two lines. A purpose of "Vermieter" adds "Verwendungszweck: Vermieter" as the
        // middle of three lines.
        NuvioPrimaryButton(
            text = "Bescheinigung anfordern",
            icon = Icons.Default.Send,
            onClick = {
                val certificate = certificateTypes[selectedCertificate]
                NuvioInbox.add(
                    InboxItem(
                        id = "hr_certificate_${nowMillis()}",
                        kind = InboxKind.REQUEST,
                        title = "${certificate.title} angefordert",
                        preview = "Die Personalabteilung erstellt deine Bescheinigung.",
                        date = todayDate().fullLabel,
                        details = listOfNotNull(
                            "Du hast eine ${certificate.title} angefordert.",
                            purpose.trim().ifEmpty { null }?.let { "Verwendungszweck: $it" },
                            if (sendByPost) "Zustellung per Post an deine hinterlegte Adresse."
                            else "Du erhältst die Bescheinigung als geschütztes PDF hier in deiner Inbox."
                        ),
                        status = StatusInProgress
                    )
                )
                showSuccess = true
            }
        )
    }

    // This follows the same flow as the request form. The flag was set right after NuvioInbox.add,
    // and dismissing clears it before calling onBack.
    if (showSuccess) {
        HrResultDialog(
            success = true,
            title = "Angefordert",
            text = "Deine Anforderung ist bei der Personalabteilung eingegangen. Den Stand findest du in deiner Inbox."
        ) {
            showSuccess = false
            onBack()
        }
    }
}

/**
 * actionMessage is the only state here. Call and mail taps store the text they get back, which
 * then opens a notice dialog.
 */
@Composable
fun HrSectionScreen(section: HrSectionType, onBack: () -> Unit, onNewsClick: (NewsItem) -> Unit) {
    // The platform context is obtained once during composition and captured by the button lambdas
    // that pass it to hrDial and hrEmail.
    val context = rememberPlatformContext()
    // Null hides the notice dialog, and any non-null text shows it.
    var actionMessage by remember { mutableStateOf<String?>(null) }

    NuvioScreenLayout(title = section.title, onBack = onBack) {
        // This when is used as a statement, so it need not be exhaustive. It has branches for
        // CONTACTS, OFFICE_HOURS, POLICIES and MESSAGES.
        when (section) {
            HrSectionType.CONTACTS -> {
                // Each contact gets one card, in list order, showing its initials in a circle,
                // name, role and topics.
                hrContacts.forEach { contact ->
                    NuvioCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(46.dp)
                                    .background(nuvioGreenBg, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(contact.initials, color = nuvioGreen, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(contact.name, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                Text(contact.role, color = nuvioMuted, fontSize = 13.sp)
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("Zuständig für: ${contact.topics}", color = nuvioText, fontSize = 13.sp, lineHeight = 18.sp)
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // hrDial returns a non-null String, so every tap on Anrufen opens the
                            // notice dialog with that text.
                            OutlinedButton(
                                onClick = { actionMessage = hrDial(context, contact.phone) },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(12.dp)
                            ) {
                                Text("Anrufen")
                            }
                            // The same holds for E-Mail: the returned text always replaces
                            // actionMessage and shows the dialog.
                            OutlinedButton(
                                onClick = { actionMessage = hrEmail(context, contact.email) },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(12.dp)
                            ) {
                                Text("E-Mail")
                            }
                        }
                    }
                }
            }

            // This branch is fixed text only, with no state and no callbacks.
            HrSectionType.OFFICE_HOURS -> {
                NuvioCard {
                    Text("Sprechzeiten", color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(6.dp))
                    Text("Montag bis Donnerstag von 9:00 bis 12:00 Uhr", color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text("Außerhalb der Sprechzeiten erreichst du die Personalabteilung per Anliegen in der App.", color = nuvioMuted, fontSize = 13.sp, lineHeight = 18.sp)
                }
                NuvioCard {
                    Text("Standorte", color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(6.dp))
                    Text("Buchhaltung: jeden 1. und 15. im Monat (9–13 Uhr)", color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
                    Text("Verwaltung: Rückfragen am Service-Cockpit", color = nuvioText, fontSize = 14.sp, lineHeight = 20.sp)
                }
                NuvioInfoBox(
                    text = "Du arbeitest in Schicht und schaffst es nicht zu den Sprechzeiten? Sende dein Anliegen einfach über die App oder wünsche dir einen Rückruf."
                )
            }

            HrSectionType.POLICIES -> {
                // Each pair is a file name and a meta line, destructured into one AttachmentCard.
                // The list is rebuilt on each recomposition.
                listOf(
                    "Urlaubsregelung.pdf" to "380 KB · gültig ab 01.01.2026",
                    "Reisekostenrichtlinie.pdf" to "520 KB · gültig ab 01.01.2025",
                    "Merkblatt_Krankmeldung.pdf" to "210 KB · Merkblatt",
                    "Merkblatt_Elternzeit.pdf" to "260 KB · Merkblatt",
                    "Richtlinie_Mobiles_Arbeiten.pdf" to "440 KB · gültig ab 01.01.2025"
                ).forEach { (name, meta) -> AttachmentCard(name = name, meta = meta) }
            }

            HrSectionType.MESSAGES -> {
                // sampleNews is filtered again on every recomposition, and only items whose source
                // is HR_DEPARTMENT are listed.
                val messages = sampleNews.filter { it.source == NewsSource.HR_DEPARTMENT }
                // With no matches the info box is the only content, because the forEach below then
                // draws nothing.
                if (messages.isEmpty()) {
                    NuvioInfoBox(text = "Aktuell gibt es keine Mitteilungen der Personalabteilung.")
                }
                // Each row passes its own item to onNewsClick and leaves navigation to the caller.
                messages.forEach { item -> NewsRow(item = item, onClick = { onNewsClick(item) }) }
            }
        }
    }

    // The dialog is drawn after the layout whenever a message is set. success = false gives the
    // Error icon in nuvioRed, and dismissing sets actionMessage back to null.
    actionMessage?.let { text ->
        HrResultDialog(success = false, title = "Hinweis", text = text) { actionMessage = null }
    }
}

/**
 * success picks CheckCircle with nuvioGreen or Error with nuvioRed. The OK button and a dismiss
 * request both call onDismiss, so each caller supplies one handler that covers both paths.
 */
@Composable
private fun HrResultDialog(
    title: String,
    text: String,
    success: Boolean,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        icon = {
            Icon(
                imageVector = if (success) Icons.Default.CheckCircle else Icons.Default.Error,
                contentDescription = null,
                tint = if (success) nuvioGreen else nuvioRed
            )
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        containerColor = Color.White
    )
}

/**
 * This wrapper forwards to platformDial. The String it returns is what the section screen shows in
 * its notice dialog.
 */
private fun hrDial(context: PlatformContext, number: String): String = platformDial(context, number)

/**
 * The address comes from the contact card, and a fixed text is added as the third argument to
 * platformEmail.
 */
private fun hrEmail(context: PlatformContext, address: String): String =
    platformEmail(context, address, "Anfrage aus der Nuvio-App")
