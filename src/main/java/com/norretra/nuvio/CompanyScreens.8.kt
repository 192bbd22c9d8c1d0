package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.runtime.Composable

// ───────────────────────── Meine Daten ──────────────────────

@Composable
fun PersonalDataScreen(onBack: () -> Unit, onEdit: () -> Unit) {
    val me = NuvioProfile.current
    NuvioScreenLayout("HCM ESS", onBack) {
        // The banner only announces a pending change. Every row below still reads the current
        // profile, so submitted values stay hidden until approval.
        if (NuvioProfile.pendingChange != null) {
            NuvioInfoBox(
                text = "Deine Änderung vom " + NuvioProfile.pendingSince + " wird von der Personalabteilung geprüft. Bis dahin siehst du hier noch die bisherigen Daten.",
                title = "Änderung in Prüfung",
                icon = Icons.Default.HourglassTop,
                accent = nuvioOrange,
                background = nuvioOrangeBg,
            )
        }

        NuvioSectionHeader("Persönliche Daten")
        NuvioCard {
            NuvioKeyValueRow("Name", NuvioProfile.current.fullName)
            // Only optional fields fall back to a dash when blank. Company, address, phone and
            // email rows pass their value through unchanged, so a blank one shows as an empty
            // value.
            NuvioKeyValueRow("Anrede", NuvioProfile.current.salutation.ifBlank { "–" })
            NuvioKeyValueRow("Geburtsdatum", NuvioProfile.current.birthDate.ifBlank { "–" })
        }

        NuvioSectionHeader("Von deiner Firma")
        NuvioCard {
            NuvioKeyValueRow("Personalnummer", NuvioProfile.current.personnelNumber)
            NuvioKeyValueRow("Position", NuvioProfile.current.position)
            NuvioKeyValueRow("Arbeitsort", NuvioProfile.current.workLocation)
            NuvioKeyValueRow("Organisationseinheit", NuvioProfile.current.orgUnit)
        }

        NuvioSectionHeader("Adresse")
        NuvioCard {
            NuvioKeyValueRow("Straße", me.street)
            NuvioKeyValueRow("PLZ / Ort", me.zipCity)
        }

        NuvioSectionHeader("Kontakt")
        NuvioCard {
            NuvioKeyValueRow("Telefon", me.phone)
            NuvioKeyValueRow("E-Mail", me.email)
            NuvioKeyValueRow("Notfallkontakt", me.emergencyContact.ifBlank { "–" })
        }

        // This button appears even while a change is pending.
        NuvioPrimaryButton(
            text = "Profil bearbeiten",
            icon = Icons.Default.Edit,
            onClick = onEdit,
        )
    }
}
