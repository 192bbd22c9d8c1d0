/*
 * Builds the four access screens (invitation, login, personal-data form and e-mail code) from one
 * shared frame, one single-line text field and one main button. Each screen keeps its inputs in
 * remembered MutableState holders. On a tap it sets laedt first and then launches a suspending
 * helper in the screen's coroutine scope. The button stays disabled and shows progress until that
 * helper clears the flag. The screens read NuvioSitzung for the greeting, company name, e-mail
 * address and hint box, and call its navigation methods to change step. Only the form screen
 * checks its inputs locally before sending.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// Die Zugangs-Bildschirme, die App() je nach NuvioSitzung.schritt zeigt. Jeder Bildschirm hält
// seine Eingaben als MutableState und übergibt sie den Abschluss-Helfern (einladungAbschluss, …),
// die `fehler` setzen und `laedt` zurücknehmen.

/** Rahmen: Marke, Titel, Untertitel, der Sitzungs-Hinweis (falls gesetzt) und der Inhalt. */
@Composable
private fun ZugangRahmen(titel: String, untertitel: String, content: @Composable ColumnScope.() -> Unit) {
    // Padding for system bars and the keyboard comes before verticalScroll, so the scrolling
    // viewport shrinks and a field hidden by the keyboard can be scrolled into view. The 24/32 dp
    // padding comes after it, so it lies inside the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(nuvioBackground)
            .safeDrawingPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Nuvio", color = nuvioBlue, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Text(titel, color = nuvioText, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        Text(untertitel, color = nuvioMuted, fontSize = 15.sp)
        // Every screen shows the hint between the header and its own fields, but only while
        // NuvioSitzung.hinweis is non-null.
        NuvioSitzung.hinweis?.let { NuvioInfoBox(text = it) }
        // The 12 dp arrangement gap applies on both sides of this spacer, so header and content
        // end up 12 + 4 + 12 = 28 dp apart.
        Spacer(Modifier.height(4.dp))
        content()
    }
}

/**
 * Binds directly to the caller's MutableState, and every edit passes through filter before it is
 * stored, so the state only ever holds filtered text. maske changes only what is drawn, not the
 * stored value. The placeholder lambda is built only when platzhalter is non-null.
 */
@Composable
private fun ZugangFeld(
    wert: MutableState<String>,
    label: String,
    tastatur: KeyboardType = KeyboardType.Text,
    maske: VisualTransformation = VisualTransformation.None,
    platzhalter: String? = null,
    filter: (String) -> String = { it },
) {
    OutlinedTextField(
        value = wert.value,
        onValueChange = { wert.value = filter(it) },
        label = { Text(label) },
        placeholder = platzhalter?.let { { Text(it) } },
        singleLine = true,
        visualTransformation = maske,
        keyboardOptions = KeyboardOptions(keyboardType = tastatur),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Only the display is masked and a password keyboard requested; the stored value stays plain text.
 * The default label "Passwort" is also the text the UI test uses to find this field.
 */
@Composable
private fun PasswortFeld(wert: MutableState<String>, label: String = "Passwort") =
    ZugangFeld(wert, label, KeyboardType.Password, PasswordVisualTransformation())

@Composable
private fun FehlerText(fehler: String?) {
    // With null nothing is composed, so setting fehler back to null removes the line entirely.
    if (fehler != null) Text(fehler, color = nuvioRed, fontSize = 14.sp)
}

/** Hauptknopf; solange [laedt] gilt, zeigt er einen Fortschrittskreis und ist gesperrt. */
@Composable
private fun ZugangKnopf(text: String, laedt: Boolean, onClick: () -> Unit) {
    // While laedt is true the button is disabled, so a second tap cannot start a second helper.
    // This works only if callers set laedt before they launch.
    Button(
        onClick = onClick,
        enabled = !laedt,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth().height(50.dp),
    ) {
        if (laedt) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
            Text("Bitte warten …")
        } else {
            Text(text, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Erster Start: Einladungscode einlösen und ein Passwort festlegen. */
@Composable
internal fun EinladungScreen() {
    val code = remember { mutableStateOf("") }
    val vorname = remember { mutableStateOf("") }
    val nachname = remember { mutableStateOf("") }
    val passwort = remember { mutableStateOf("") }
    val fehler = remember { mutableStateOf<String?>(null) }
    val laedt = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    ZugangRahmen(
        "Handy verbinden",
        "Gib den Code aus deiner Einladung ein und lege ein Passwort für die Anmeldung fest.",
    ) {
        // No local checks happen here. Empty or wrong values go to the server, whose messages
        // (unknown code, "Bitte prüfen: Vorname") end up in fehler.
        ZugangFeld(code, "Code")
        ZugangFeld(vorname, "Vorname")
        ZugangFeld(nachname, "Nachname")
        PasswortFeld(passwort)
        FehlerText(fehler.value)
        ZugangKnopf("Code einlösen", laedt.value) {
            // The flag is set synchronously in the click handler, so the button is disabled from
            // the next frame on, before the coroutine has even started.
            laedt.value = true
            // The helper receives the state holders themselves, not their values, so it can write
            // fehler and laedt back into this screen.
            scope.launch { einladungAbschluss(code, vorname, nachname, passwort, fehler, laedt) }
        }
    }
}

/** Verbundenes Handy: Anmeldung mit dem Passwort. */
@Composable
internal fun AnmeldenScreen() {
    val passwort = remember { mutableStateOf("") }
    val fehler = remember { mutableStateOf<String?>(null) }
    val laedt = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The company suffix is built only when a name is known. With firmaName "X" and personalnummer
    // 42 the subtitle reads "Personalnummer 42 · X"; without a company it ends after the number,
    // and without a number a dash stands in its place.
    val firma = NuvioSitzung.firmaName?.let { " · $it" } ?: ""
    ZugangRahmen(
        NuvioSitzung.vorname?.let { "Hallo $it!" } ?: "Willkommen zurück!",
        "Personalnummer ${NuvioSitzung.personalnummer ?: "–"}$firma",
    ) {
        PasswortFeld(passwort)
        FehlerText(fehler.value)
        ZugangKnopf("Anmelden", laedt.value) {
            laedt.value = true
            scope.launch { anmeldenAbschluss(passwort, fehler, laedt) }
        }
        // Switches the session back to code redemption, which the app shows as the invitation
        // screen.
        TextButton(onClick = { NuvioSitzung.neuenCodeEinloesen() }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("Neuen Code einlösen")
        }
    }
}

/** Pflichtformular mit den eigenen Angaben; beim erneuten Öffnen mit den Server-Daten gefüllt. */
@Composable
internal fun FormularScreen() {
    // ich is null on first entry, so every field starts empty. After "Angaben ändern" the fields
    // are prefilled from the server data.
    val ich = NuvioSitzung.ich
    // Das Geburtsdatum wird als Ziffern gehalten; DatumMaske zeigt die Punkte.
    val geburtsdatum = remember { mutableStateOf(isoZuDeutschemDatum(ich?.geburtsdatum).filter { it.isDigit() }) }
    val strasse = remember { mutableStateOf(ich?.strasse.orEmpty()) }
    val plz = remember { mutableStateOf(ich?.plz.orEmpty()) }
    val ort = remember { mutableStateOf(ich?.ort.orEmpty()) }
    val email = remember { mutableStateOf(ich?.email.orEmpty()) }
    val telefon = remember { mutableStateOf(ich?.telefon.orEmpty()) }
    val notfallName = remember { mutableStateOf(ich?.notfallName.orEmpty()) }
    val notfallTelefon = remember { mutableStateOf(ich?.notfallTelefon.orEmpty()) }
    // Consent always starts unticked, even when the form is reopened with server data, so it must
    // be confirmed before every send.
    val datenschutz = remember { mutableStateOf(false) }
    val fehler = remember { mutableStateOf<String?>(null) }
    val laedt = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    ZugangRahmen(
        "Deine Angaben",
        "Bevor es losgeht, braucht das Personalbüro ein paar Angaben von dir.",
    ) {
        // Keeps only digits and at most eight of them: a pasted dotted date keeps just its digits,
        // and a ninth digit is dropped.
        ZugangFeld(geburtsdatum, "Geburtsdatum", KeyboardType.Number, DatumMaske, "TT.MM.JJJJ") { neu ->
            neu.filter { it.isDigit() }.take(8)
        }
        ZugangFeld(strasse, "Straße")
        ZugangFeld(plz, "PLZ", KeyboardType.Number)
        ZugangFeld(ort, "Ort")
        ZugangFeld(email, "E-Mail", KeyboardType.Email)
        ZugangFeld(telefon, "Telefon", KeyboardType.Phone)
        ZugangFeld(notfallName, "Notfallkontakt")
        ZugangFeld(notfallTelefon, "Telefon Notfallkontakt", KeyboardType.Phone)
        // The toggle sits on the whole row, so tapping the text also flips consent. The row forms
        // a single toggleable node with the checkbox role.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(datenschutz.value, role = Role.Checkbox) { datenschutz.value = it },
        ) {
            // onCheckedChange is null so the checkbox does not handle clicks itself, leaving the
            // row's toggleable as the only one.
            Checkbox(checked = datenschutz.value, onCheckedChange = null)
            Spacer(Modifier.width(10.dp))
            Text(
                "Ich habe die Datenschutzhinweise gelesen und bin mit der Verarbeitung meiner Angaben einverstanden.",
                color = nuvioText,
                fontSize = 14.sp,
            )
        }
        FehlerText(fehler.value)
        ZugangKnopf("Angaben senden", laedt.value) {
            // The stored digits are run through DatumMaske to rebuild the dotted text before
            // parsing. Incomplete input such as "1203" becomes "12.03", which the parser rejects
            // with null.
            val iso = deutschesDatumZuIso(DatumMaske.filter(AnnotatedString(geburtsdatum.value)).text.text)
            // The checks run in order (date, e-mail, consent), and only the first failure is
            // reported. None of them sets laedt, so the button stays usable for the next try.
            when {
                iso == null -> fehler.value = "Bitte das Geburtsdatum als TT.MM.JJJJ eingeben."
                !siehtAusWieEmail(email.value) -> fehler.value = "Bitte eine gültige E-Mail-Adresse eingeben."
                !datenschutz.value -> fehler.value = "Bitte bestätige die Datenschutzhinweise."
                else -> {
                    laedt.value = true
                    scope.launch {
                        // The date goes over as the parsed ISO string; the other fields go over as
                        // their state holders.
                        formularSenden(iso, strasse, plz, ort, email, telefon, notfallName, notfallTelefon, fehler, laedt)
                    }
                }
            }
        }
    }
}

/** Bestätigungscode aus der E-Mail eingeben. */
@Composable
internal fun EmailCodeScreen() {
    val code = remember { mutableStateOf("") }
    val fehler = remember { mutableStateOf<String?>(null) }
    val erfolg = remember { mutableStateOf<String?>(null) }
    val laedt = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // If the session has no own data yet, a generic phrase takes the place of the address.
    val adresse = NuvioSitzung.ich?.email ?: "deine E-Mail-Adresse"
    ZugangRahmen(
        "E-Mail bestätigen",
        "Wir haben einen Code an $adresse geschickt. Gib ihn hier ein.",
    ) {
        ZugangFeld(code, "Code", KeyboardType.Number)
        erfolg.value?.let { Text(it, color = nuvioGreen, fontSize = 14.sp) }
        FehlerText(fehler.value)
        ZugangKnopf("Bestätigen", laedt.value) {
            laedt.value = true
            // Clears an earlier "code sent" message so it cannot stand next to the result of this
            // confirmation.
            erfolg.value = null
            scope.launch { emailCodeBestaetigen(code, fehler, laedt) }
        }
        // The resend helper gets only the two message holders and not laedt, so resending never
        // disables the confirm button. Resending is itself blocked while a confirmation runs.
        TextButton(
            onClick = {
                erfolg.value = null
                fehler.value = null
                scope.launch { emailCodeErneutSenden(erfolg, fehler) }
            },
            enabled = !laedt.value,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) { Text("Code erneut senden") }
        // Returns to the form step. The form then opens filled from the session's current data, as
        // the UI test checks.
        TextButton(
            onClick = { NuvioSitzung.formularBearbeiten() },
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) { Text("Angaben ändern") }
    }
}
