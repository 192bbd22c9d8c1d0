package com.norretra.nuvio

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MoreScreen(onOpen: (NuvioScreen) -> Unit, onLogout: () -> Unit) {
    // Kept with remember, not rememberSaveable, so an open logout dialog is closed again after the
    // activity is recreated.
    var showLogoutDialog by remember { mutableStateOf(false) }
    NuvioScreenLayout(title = "Mehr") {
        // Keyed on onOpen so each row keeps the same click lambda across recompositions, and a new
        // one is built only when the caller passes a different onOpen.
        val openPersonalData = remember(onOpen) { { onOpen(NuvioScreen.PersonalData) } }
        NuvioCard(onClick = openPersonalData) {
            NuvioProfileCard()
        }

        NuvioSectionHeader("Einstellungen")
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            val openEditProfile = remember(onOpen) { { onOpen(NuvioScreen.EditProfile) } }
            // The subtitle switches to the review notice whenever NuvioProfile.pendingChange is
            // non-null.
            NuvioListRow(
                icon = Icons.Default.Edit,
                title = "Profil bearbeiten",
                subtitle = if (NuvioProfile.pendingChange != null) "Änderung in Prüfung" else "Adresse, Kontakt, Bankverbindung",
                onClick = openEditProfile
            )
            NuvioDividerLine()
            val openNotifications = remember(onOpen) { { onOpen(NuvioScreen.NotificationSettings) } }
            NuvioListRow(
                icon = Icons.Default.Notifications,
                title = "Benachrichtigungen",
                subtitle = if (NuvioSettings.isOn("notify_all")) "Eingeschaltet" else "Ausgeschaltet",
                onClick = openNotifications
            )
            NuvioDividerLine()
            val openSecurity = remember(onOpen) { { onOpen(NuvioScreen.SecuritySettings) } }
            NuvioListRow(
                icon = Icons.Default.Fingerprint,
                title = "Sicherheit & Anmeldung",
                subtitle = if (NuvioSettings.secureDocuments) "Dokumente geschützt" else "Dokumentenschutz aus",
                onClick = openSecurity
            )
            NuvioDividerLine()
            val openLanguage = remember(onOpen) { { onOpen(NuvioScreen.LanguageSettings) } }
            // Only the five listed codes get their own label; any other value is shown as Deutsch.
            NuvioListRow(
                icon = Icons.Default.Language,
                title = "Sprache",
                subtitle = when (NuvioSettings.language) {
                    "en" -> "English"
                    "pl" -> "Polski"
                    "tr" -> "Türkçe"
                    "nl" -> "Nederlands"
                    "ru" -> "Русский"
                    else -> "Deutsch"
                },
                onClick = openLanguage
            )
        }

        NuvioSectionHeader("Hilfe & Rechtliches")
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            val openHelp = remember(onOpen) { { onOpen(NuvioScreen.Help) } }
            NuvioListRow(
                icon = Icons.Default.SupportAgent,
                title = "Hilfe & Support",
                subtitle = "Häufige Fragen, Kontakt, Problem melden",
                onClick = openHelp
            )
            NuvioDividerLine()
            val openPrivacy = remember(onOpen) { { onOpen(NuvioScreen.Privacy) } }
            NuvioListRow(
                icon = Icons.Default.PrivacyTip,
                title = "Datenschutz",
                onClick = openPrivacy
            )
            NuvioDividerLine()
            val openImprint = remember(onOpen) { { onOpen(NuvioScreen.Imprint) } }
            NuvioListRow(
                icon = Icons.Default.Info,
                title = "Impressum",
                onClick = openImprint
            )
        }

        // No key is needed because the lambda only writes the remembered state, which keeps its
        // identity for the life of this composition.
        val openLogoutDialog = remember { { showLogoutDialog = true } }
        NuvioSecondaryButton(text = "Abmelden", icon = Icons.Default.PowerSettingsNew, color = nuvioRed, onClick = openLogoutDialog)
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = "Nuvio · Version 0.2 (Vorschau)",
            color = nuvioMuted,
            fontSize = 12.sp
        )
    }
    // The dialog sits outside NuvioScreenLayout, so it is not placed among the scrolling cards.
    if (showLogoutDialog) {
        // This remember is only in the composition while the dialog shows; hiding the dialog drops
        // it, and the next opening creates it again.
        val dismissLogoutDialog = remember { { showLogoutDialog = false } }
        LogoutDialog(onConfirm = onLogout, onDismiss = dismissLogoutDialog)
    }
}
