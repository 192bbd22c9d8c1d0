/*
 * Renders the HR-document flow as Compose screens: an overview with a profile header, a category
 * menu and recent documents, then a per-category list, a detail view and a PDF preview. The
 * screens never navigate on their own. They report back, category and document clicks through
 * callbacks, so the caller decides which screen comes next. Documents come from sampleDocuments.
 * The toPdfContent extension turns an HrDocument into the sections and rows used by both the
 * detail screen's protected download and the PDF preview screen. Those rows combine NuvioProfile
 * fields with fixed literal values chosen per category.
 */
package com.norretra.nuvio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val documentCreationDates = mapOf(
    2025 to "06.01.2026",
    2024 to "08.01.2025",
    2023 to "10.01.2024",
    2022 to "09.01.2023",
    2021 to "10.01.2022",
    2020 to "11.01.2021",
    2019 to "08.01.2020",
    2018 to "07.01.2019"
)

fun sampleDocuments(category: DocumentCategory): List<HrDocument> = emptyList()

@Composable
fun DocumentsScreen(
    onBack: () -> Unit,
    onCategoryClick: (DocumentCategory) -> Unit,
    onDocumentClick: (HrDocument) -> Unit
) {
    // The trailing lambda supplies the screen content, and onBack is forwarded unchanged, so the
    // caller owns back navigation.
    NuvioScreenLayout(title = "Meine HR-Formulare", onBack = onBack) {
        NuvioCard(background = nuvioLightBlue) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NuvioIconBox(icon = Icons.Default.Description, tint = nuvioBrightBlue, boxSize = 36.dp)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(NuvioProfile.name, color = nuvioText, fontWeight = FontWeight.SemiBold)
                    Text("Personalnummer ${NuvioProfile.personnelNumber}", color = nuvioMuted, fontSize = 12.sp)
                }
            }
        }

        NuvioSectionHeader("Dokumentenkategorien")
        // The cards follow the declaration order of DocumentCategory, and each click hands its own
        // category to the caller.
        DocumentCategory.values().forEach { category ->
            NuvioMenuCard(
                icon = category.icon,
                title = category.title,
                subtitle = category.subtitle,
                onClick = { onCategoryClick(category) }
            )
        }

        // The header action opens no combined list; it routes to the tax certificate category
        // through the same callback as the menu cards.
        NuvioSectionHeader("Neueste Dokumente", actionText = "Alle anzeigen") {
            onCategoryClick(DocumentCategory.TAX_CERTIFICATE)
        }

        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            // Categories without documents are skipped instead of failing
            val recent = listOfNotNull(
                sampleDocuments(DocumentCategory.TAX_CERTIFICATE).firstOrNull(),
                sampleDocuments(DocumentCategory.SOCIAL_SECURITY).firstOrNull()
            )
            recent.forEachIndexed { index, document ->
                NuvioListRow(
                    icon = document.category.icon,
                    title = document.title,
                    subtitle = document.createdAt,
                    onClick = { onDocumentClick(document) }
                )
                // Dividers go only between rows: with two documents, index 0 is below lastIndex 1
                // and gets a divider, while index 1 gets none; an empty list draws nothing at all.
                if (index < recent.lastIndex) NuvioDividerLine()
            }
        }

        NuvioInfoBox(
            text = "Die Dokumente werden direkt aus SAP bereitgestellt und stehen dir hier zum Anzeigen und Download zur Verfügung."
        )
    }
}

@Composable
fun DocumentListScreen(category: DocumentCategory, onBack: () -> Unit, onDocumentClick: (HrDocument) -> Unit) {
    NuvioScreenLayout(title = category.title, onBack = onBack) {
        // The list is read during composition for the given category, and the order
        // sampleDocuments returns is the display order.
        val documents = sampleDocuments(category)

        documents.forEachIndexed { index, document ->
            val highlight = index == 0
            NuvioCard(
                background = if (highlight) nuvioLightBlue else Color.White,
                onClick = { onDocumentClick(document) },
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)
            ) {
                NuvioListRow(
                    icon = category.icon,
                    title = document.year.toString(),
                    subtitle = document.createdAt,
                    iconTint = if (highlight) Color.White else nuvioLightBlue
                )
            }
        }
    }
}

@Composable
fun DocumentDetailScreen(document: HrDocument, onBack: () -> Unit, onOpen: () -> Unit) {
    NuvioScreenLayout(title = "Dokumentdetails", onBack = onBack) {
        NuvioCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NuvioIconBox(icon = document.category.icon, boxSize = 52.dp, iconSize = 26.dp)
                Spacer(Modifier.width(14.dp))
                Text(document.title, color = nuvioText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(10.dp))
            NuvioDividerLine()
            Spacer(Modifier.height(6.dp))
            NuvioKeyValueRow("Zeitraum", document.period)
            NuvioKeyValueRow("Erstellungsdatum", document.createdAt)
            NuvioKeyValueRow("Dokumenttyp", document.documentType)
            // This row always shows a fixed dash and is not read from the document.
            NuvioKeyValueRow("Zusatzinformation", "–")
        }

        // The type and year come from the document itself, so this text matches the Dokumenttyp
        // row and the year in the PDF title.
        NuvioInfoBox(
            text = "Dies ist deine offizielle ${document.documentType} für das Jahr ${document.year}. Das Dokument wird dir als PDF aus SAP bereitgestellt."
        )

        NuvioPrimaryButton(text = "PDF öffnen (geschützt)", icon = Icons.Default.PictureAsPdf, onClick = onOpen)

        // The content is built again on each composition from the same toPdfContent mapping that
        // DocumentPdfScreen previews, so the download and the preview carry the same rows.
        ProtectedPdfDownloadButton(content = document.toPdfContent())
    }
}

fun HrDocument.toPdfContent(): NuvioPdfContent {
    // Both branches reuse this section as their first one. Name, personnel number and birth date
    // come from NuvioProfile, while the tax ID is a fixed literal that does not vary by document.
    val personal = PdfSection(
        "Persönliche Daten",
        listOf(
            "Name" to NuvioProfile.name,
            "Personalnummer" to NuvioProfile.personnelNumber,
            "Geburtsdatum" to NuvioProfile.birthDate,
            "Steuer-ID" to "12 345 678 901"
        )
    )

    // The when is the returned expression, so it compiles only while these two branches cover
    // every DocumentCategory; a new category needs its own branch here before it can be previewed
    // or downloaded.
    return when (category) {
        // Each amount here is a fixed literal and is not derived. The total amount is the gross
        // wage minus wage tax and the four social contributions: 42.000 − 5.120 − 3.906 − 3.570 −
        // 756 − 546 = 28.102 €. If any of these lines changes, the amount must be changed by hand
        // to match.
        DocumentCategory.TAX_CERTIFICATE -> NuvioPdfContent(
            fileName = fileName,
            title = "Lohnsteuerbescheinigung für $year",
            sections = listOf(
                personal,
                PdfSection(
                    "Lohnsteuer und Sozialabgaben",
                    listOf(
                        "Bruttolohn" to "42.000,00 €",
                        "Lohnsteuer" to "5.120,00 €",
                        "Kirchensteuer" to "0,00 €",
                        "Solidaritätszuschlag" to "0,00 €"
                    )
                ),
                PdfSection(
                    "Sozialversicherung",
                    listOf(
                        "Rentenversicherung" to "3.906,00 €",
                        "Krankenversicherung" to "3.570,00 €",
                        "Pflegeversicherung" to "756,00 €",
                        "Arbeitslosenversicherung" to "546,00 €"
                    )
                )
            ),
            totalLabel = "Auszahlungsbetrag",
            totalValue = "28.102,00 €"
        )

        // This branch passes no total, unlike the tax certificate.
        DocumentCategory.SOCIAL_SECURITY -> NuvioPdfContent(
            fileName = fileName,
            title = "Meldung zur Sozialversicherung $year",
            sections = listOf(
                personal,
                PdfSection(
                    "Meldung",
                    listOf(
                        "Meldegrund" to "50 – Jahresmeldung",
                        "Zeitraum" to period,
                        "Personengruppe" to "101",
                        "Beitragsgruppe" to "1111"
                    )
                ),
                PdfSection(
                    "Entgelt",
                    listOf("Beitragspflichtiges Entgelt" to "42.000 €")
                )
            )
        )
    }
}

@Composable
fun DocumentPdfScreen(document: HrDocument, onBack: () -> Unit) {
    // The preview receives no file name or data of its own; everything it shows comes from
    // toPdfContent for this document.
    NuvioPdfPreviewScreen(title = "Dokument anzeigen", content = document.toPdfContent(), onBack = onBack)
}
