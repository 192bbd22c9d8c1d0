/*
 * Renders a payroll slip list, a detail view and a PDF view, and formats cent amounts as euro text
 * for all three. PayslipsScreen reads the shared samplePayslips list and has two tabs: an overview
 * that features the first entry as the current slip, and a searchable list grouped by year. Every
 * row, card and button passes the chosen Payslip to onPayslipClick, so navigation stays with the
 * caller. PayslipDetailScreen and PayslipPdfScreen both build their document through toPdfContent,
 * which turns a Payslip's earnings and deductions into labelled PDF sections.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both tabs read this list, and its order matters: index 0 is shown as the current slip and the
 * rest follow it. It holds no entries, so the overview card is skipped and the search tab shows
 * its not-found box.
 */
val samplePayslips = listOf<Payslip>()

// Formats cents as euros with "." thousands separators and "," decimals, e.g. "1.234,56 €".
fun formatEuro(cents: Long): String {
    // The sign is taken first and the digits are then formatted from the absolute value, so -150
    // gives "-1,50 €".
    val sign = if (cents < 0) "-" else ""
    val value = kotlin.math.abs(cents)
    // Thousands grouping works on the reversed digits, e.g. 1234567 cents gives 12345 euros,
    // reversed "54321", chunks "543" and "21", joined "543.21", reversed back to "12.345".
    val euros = (value / 100).toString().reversed().chunked(3).joinToString(".").reversed()
    // The cents part is always 0..99 here and is passed to pad2 for two-digit output, giving
    // "12.345,67 €" for the example above.
    val rest = pad2((value % 100).toInt())
    return "$sign$euros,$rest €"
}

/**
 * Green marks gross pay and the "Verfügbar" chip and red marks deductions, on this screen and on
 * the detail screen.
 */
private val PayslipGreen = Color(0xFF138A52)
private val PayslipRed = Color(0xFFC62828)

@Composable
fun PayslipsScreen(onBack: () -> Unit, onPayslipClick: (Payslip) -> Unit) {
    // 0 is the overview tab and 1 is the full list. Both values are kept across recompositions, so
    // the search text survives switching between tabs.
    var selectedTab by remember { mutableStateOf(0) }
    var searchText by remember { mutableStateOf("") }
    // The first list entry counts as the latest payslip; null when the list is empty.
    val latestPayslip = samplePayslips.firstOrNull()

    NuvioScreenLayout(
        title = "Meine Entgeltnachweise",
        onBack = onBack
    ) {
        NuvioSegmentedTabs(
            items = listOf("Übersicht", "Alle Nachweise"),
            selectedIndex = selectedTab,
            onSelected = { selectedTab = it }
        )

        // Only the chosen tab's content is composed, so the search field and the grouped list
        // exist only on tab 1.
        if (selectedTab == 0) {
            // Tapping the card and the button below both open the same payslip. Without any
            // payslip there is no current one, so the card is left out.
            if (latestPayslip != null) NuvioCard(onClick = { onPayslipClick(latestPayslip) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PayslipIcon(size = 42)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text("Aktueller Nachweis", color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text(latestPayslip.title, color = nuvioText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    NuvioStatusChip("Verfügbar", color = PayslipGreen, backgroundColor = nuvioGreenBg)
                }

                Spacer(Modifier.height(18.dp))
                Text(
                    "Auszahlung",
                    color = nuvioMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                // The payout shrinks from 27sp down to 18sp at most, so large amounts still fit on
                // one line in the card.
                NuvioAutoSizeText(
                    text = formatEuro(latestPayslip.payoutCents),
                    fontSize = 27.sp,
                    minFontSize = 18.sp,
                    color = nuvioText,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                Spacer(Modifier.height(18.dp))
                // Two columns with equal weight split the row in half; the deductions column is
                // right-aligned to mirror the gross column.
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Column(Modifier.weight(1f)) {
                        Text("Bruttobezüge", color = nuvioMuted, fontSize = 12.sp)
                        Text(formatEuro(latestPayslip.grossCents), color = PayslipGreen, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                        Text("Abzüge", color = nuvioMuted, fontSize = 12.sp)
                        Text(formatEuro(latestPayslip.deductionCents), color = PayslipRed, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }

                Spacer(Modifier.height(18.dp))
                NuvioPrimaryButton("Nachweis ansehen") { onPayslipClick(latestPayslip) }
            }

            NuvioInfoBox(
                icon = Icons.Default.Lock,
                text = "Deine Entgeltnachweise sind vertrauliche Dokumente.\nDer Download ist zusätzlich geschützt."
            )

            // The header action switches to tab 1 rather than navigating away.
            NuvioSectionHeader("Weitere Nachweise", actionText = "Alle anzeigen") { selectedTab = 1 }
            NuvioCard(contentPadding = PaddingValues(0.dp)) {
                // The first slip is already shown in the card above, so this takes the next four
                // at most, e.g. with seven slips only indexes 1 to 4 appear here.
                val overviewItems = samplePayslips.drop(1).take(4)
                overviewItems.forEachIndexed { index, item ->
                    PayslipOverviewLine(item) { onPayslipClick(item) }
                    // Dividers go only between rows, never after the last one.
                    if (index < overviewItems.lastIndex) NuvioDividerLine()
                }
            }
        } else {
            OutlinedTextField(
                value = searchText,
                onValueChange = { searchText = it },
                placeholder = { Text("Suchen") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White
                )
            )

            // A blank query keeps every slip. Otherwise the trimmed query is matched
            // case-insensitively against title or type, e.g. "mai" matches a title containing
            // "Mai".
            val filtered = samplePayslips.filter {
                searchText.isBlank() ||
                        it.title.contains(searchText.trim(), ignoreCase = true) ||
                        it.type.contains(searchText.trim(), ignoreCase = true)
            }

            // The empty-result box also shows for a blank query when the list itself is empty, and
            // it quotes the untrimmed query text.
            if (filtered.isEmpty()) {
                NuvioInfoBox("Kein Entgeltnachweis gefunden für „$searchText“.")
            }

            // groupBy keeps years in order of first appearance and slips in list order within each
            // year, so the year headings follow the list order, not a sort.
            filtered.groupBy { it.year }.forEach { (year, items) ->
                Text(
                    year.toString(),
                    color = nuvioText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 6.dp)
                )
                NuvioCard(contentPadding = PaddingValues(0.dp)) {
                    items.forEachIndexed { index, item ->
                        PayslipFullLine(item) { onPayslipClick(item) }
                        if (index < items.lastIndex) NuvioDividerLine()
                    }
                }
            }
        }
    }
}

@Composable
private fun PayslipIcon(size: Int = 40) {
    Box(
        modifier = Modifier
            .size(size.dp)
            .background(nuvioLightBlue, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The icon is half the circle size by integer division, e.g. 42 gives 21dp and 34 gives
        // 17dp.
        Icon(Icons.Default.CalendarMonth, null, tint = nuvioBrightBlue, modifier = Modifier.size((size / 2).dp))
    }
}

@Composable
private fun PayslipOverviewLine(payslip: Payslip, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row reacts to taps, not just its
    // content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PayslipIcon(size = 34)
        Spacer(Modifier.width(11.dp))
        // The title takes the remaining width, keeping the amount and arrow at the right edge.
        Text(
            payslip.title,
            color = nuvioText,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f)
        )
        Text(formatEuro(payslip.payoutCents), color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = nuvioMuted)
    }
}

@Composable
private fun PayslipFullLine(payslip: Payslip, onClick: () -> Unit) {
    // Same modifier order as the overview line: the tap area includes the 14dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PayslipIcon()
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(payslip.title, color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Gross and deductions share one muted line beneath the title; the payout stays on the
            // right.
            Text(
                "Brutto: ${formatEuro(payslip.grossCents)} | Abzüge: ${formatEuro(payslip.deductionCents)}",
                color = nuvioMuted,
                fontSize = 11.sp
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(formatEuro(payslip.payoutCents), color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = nuvioMuted)
    }
}

/**
 * Shows one payslip's key figures in two cards and offers two PDF routes. The button hands control
 * back through onOpen, and ProtectedPdfDownloadButton receives the content built by toPdfContent.
 * The card shows shortPeriod, while the PDF uses period.
 */
@Composable
fun PayslipDetailScreen(payslip: Payslip, onBack: () -> Unit, onOpen: () -> Unit) {
    NuvioScreenLayout(
        title = "Entgeltnachweis",
        onBack = onBack
    ) {
        NuvioCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PayslipIcon(size = 44)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(payslip.title, color = nuvioText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(payslip.type, color = nuvioMuted, fontSize = 13.sp)
                }
                // The chip text and colour are fixed and do not depend on the payslip.
                NuvioStatusChip("Verfügbar", color = PayslipGreen, backgroundColor = nuvioGreenBg)
            }
            Spacer(Modifier.height(10.dp))
            NuvioDividerLine()
            NuvioKeyValueRow("Zahlungsdatum", payslip.paymentDate)
            // Payout, gross and deductions use the same formatEuro output as the list rows, so
            // amounts read the same on every screen.
            NuvioKeyValueRow("Auszahlungsbetrag", formatEuro(payslip.payoutCents), bold = true)
            NuvioKeyValueRow("Bruttobezüge", formatEuro(payslip.grossCents), valueColor = PayslipGreen, bold = true)
            NuvioKeyValueRow("Abzüge", formatEuro(payslip.deductionCents), valueColor = PayslipRed, bold = true)
        }

        NuvioCard {
            NuvioKeyValueRow("Abrechnungstyp", payslip.type)
            NuvioKeyValueRow("Abrechnungsperiode", payslip.shortPeriod)
            NuvioKeyValueRow("Beschäftigungsverhältnis", payslip.employment)
        }

        NuvioInfoBox("Dies ist eine Vorschau der wichtigsten Informationen. Den vollständigen Entgeltnachweis findest du im PDF.")

        NuvioPrimaryButton(
            text = "PDF öffnen (geschützt)",
            icon = Icons.Default.PictureAsPdf,
            onClick = onOpen
        )
        // The content is built again from the payslip on each composition, so it always matches
        // the values shown above.
        ProtectedPdfDownloadButton(content = payslip.toPdfContent())
    }
}

/**
 * Builds three sections: personal data, with name and personnel number read from NuvioProfile,
 * then earnings, then deductions. Each line is a label paired with a cent amount run through
 * formatEuro, and each of the last two sections gets a sum row appended from grossCents or
 * deductionCents. The sums are not worked out from the lines.
 */
fun Payslip.toPdfContent(): NuvioPdfContent = NuvioPdfContent(
    fileName = fileName,
    title = "Entgeltnachweis $title",
    sections = listOf(
        PdfSection("Persönliche Daten", listOf("Name" to NuvioProfile.name, "Personalnummer" to NuvioProfile.personnelNumber, "Abrechnungsperiode" to period, "Abrechnungstyp" to type)),
        PdfSection("Bezüge", earnings.map { it.first to formatEuro(it.second) } + ("Summe Bruttobezüge" to formatEuro(grossCents))),
        PdfSection("Abzüge", deductions.map { it.first to formatEuro(it.second) } + ("Summe Abzüge" to formatEuro(deductionCents)))
    ),
    totalLabel = "Auszahlungsbetrag",
    totalValue = formatEuro(payoutCents)
)

/**
 * Hands the same toPdfContent output to the shared preview screen, so the preview and the
 * protected download show the same document.
 */
@Composable
fun PayslipPdfScreen(payslip: Payslip, onBack: () -> Unit) = NuvioPdfPreviewScreen(
    title = "Entgeltnachweis",
    content = payslip.toPdfContent(),
    onBack = onBack
)
