/*
 * Pins down the plain rules behind payslips, documents and the generated PDFs. These cover euro
 * formatting, how deductions split into parts, periods and file names per month, sections per
 * document category, IBAN masking, the character filter for the PDF font, and how saving and
 * opening report failures. Most tests call the functions directly, without any screen. Only the
 * font and save tests first initialise PDFBox with the application context.
 */
package com.norretra.nuvio

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Regeln hinter Entgeltnachweis, Dokumenten und PDF: Beträge, Zeiträume, Inhalte, Zeichen. */
@RunWith(AndroidJUnit4::class)
class PdfRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun formatEuroPutsSignInFrontAndGroupsThousands() {
        assertEquals("0,00 €", formatEuro(0))
        assertEquals("0,05 €", formatEuro(5))
        // The minus sign stands before the whole amount, even when the euro part is zero.
        assertEquals("-0,05 €", formatEuro(-5))
        assertEquals("999,99 €", formatEuro(99999))
        // Grouping begins at 100000 cents: 999,99 € has no dot and 1.000,00 € has one.
        assertEquals("1.000,00 €", formatEuro(100000))
        assertEquals("-1.234,56 €", formatEuro(-123456))
        assertEquals("1.234.567,89 €", formatEuro(123456789))
    }

    @Test fun payslipPartsAddUpToTheirSums() {
        // Zero and tiny amounts such as 1 and 3 cents check that splitting into parts neither
        // loses nor adds a cent and never yields a negative part.
        for (cents in listOf(0L, 1L, 3L, 99999L, 123457L, 987654L)) {
            val p = Payslip(2025, 1, grossCents = 500000, deductionCents = cents)
            assertEquals(cents, p.deductions.sumOf { it.second })
            assertTrue(p.deductions.all { it.second >= 0 })
        }
        val p = Payslip(2025, 1, grossCents = 412345, deductionCents = 123456)
        // For 123456 deduction cents, income tax takes 52469 cents and the solidarity surcharge is
        // 0.
        assertEquals(listOf("Lohnsteuer" to 52469L, "Solidaritätszuschlag" to 0L), p.deductions.take(2))
    }

    @Test fun payslipPeriodTitleAndFileNameFollowTheMonth() {
        // A leap-year February ends on the 29th. The 2025 copy ends on the 28th, and month 12
        // checks a 31-day month.
        val leap = Payslip(2024, 2, grossCents = 400000, deductionCents = 100000)
        assertEquals("01.02.2024 – 29.02.2024", leap.period)
        assertEquals("01.02.2025 – 28.02.2025", leap.copy(year = 2025).period)
        assertEquals("01.12.2024 – 31.12.2024", leap.copy(month = 12).period)
        assertEquals("Februar 2024", leap.title)
        assertEquals("Feb. 2024", leap.shortPeriod)
        assertEquals("25.02.2024", leap.paymentDate)
        assertEquals("Entgeltnachweis_Februar_2024.pdf", leap.fileName)

        val content = leap.toPdfContent()
        assertEquals(leap.fileName, content.fileName)
        assertEquals("Entgeltnachweis Februar 2024", content.title)
        assertEquals(listOf("Persönliche Daten", "Bezüge", "Abzüge"), content.sections.map { it.title })
        // The last deduction row is the total: 100000 cents, shown as 1.000,00 €.
        assertEquals("Summe Abzüge" to "1.000,00 €", content.sections[2].rows.last())
        // 400000 − 100000 = 300000 cents is paid out, shown as 3.000,00 €.
        assertEquals("Auszahlungsbetrag" to "3.000,00 €", content.totalLabel to content.totalValue)
    }

    /**
     * Reads a German amount back as a number. For example, "1.234,56 €" loses the suffix and the
     * thousands dot, and its comma becomes a point, giving 1234.56.
     */
    private fun euros(value: String) = value.removeSuffix(" €").replace(".", "").replace(",", ".").toDouble()

    @Test fun documentPdfContentPerCategory() {
        val tax = HrDocument(DocumentCategory.TAX_CERTIFICATE, 2024, "08.01.2025").toPdfContent()
        assertEquals("Lohnsteuerbescheinigung_2024.pdf", tax.fileName)
        assertEquals("Lohnsteuerbescheinigung für 2024", tax.title)
        assertEquals(listOf("Persönliche Daten", "Lohnsteuer und Sozialabgaben", "Sozialversicherung"), tax.sections.map { it.title })
        // The stated payout is the gross wage less every listed deduction.
        val rows = tax.sections.drop(1).flatMap { it.rows }.map { it.first to euros(it.second) }
        // Treats the first row after the personal data as the gross wage and subtracts every later
        // row. The 0.001 tolerance absorbs Double rounding.
        assertEquals(rows.first().second - rows.drop(1).sumOf { it.second }, euros(tax.totalValue!!), 0.001)
        assertEquals("Auszahlungsbetrag", tax.totalLabel)

        val social = HrDocument(DocumentCategory.SOCIAL_SECURITY, 2023, "10.01.2024")
        val content = social.toPdfContent()
        assertEquals("DEUEV_Meldung_2023.pdf", content.fileName)
        assertEquals("Meldung zur Sozialversicherung 2023", content.title)
        assertEquals(listOf("Persönliche Daten", "Meldung", "Entgelt"), content.sections.map { it.title })
        // The report's period covers the whole document year.
        assertTrue(("Zeitraum" to "01.01.2023 – 31.12.2023") in content.sections[1].rows)
        // This category has no payout line, so both total fields are null.
        assertNull(content.totalLabel)
        assertNull(content.totalValue)
    }

    @Test fun maskIbanKeepsFirstAndLastFour() {
        // Spaces are dropped, the first and last four characters stay, and the middle always
        // becomes three dot groups. The eight-character input gets the same three groups, while
        // the seven-character one comes back unmasked without its space.
        assertEquals("DE89 •••• •••• •••• 3000", maskIban("DE89 3704 0044 0532 0130 00"))
        assertEquals("DE12 •••• •••• •••• 3456", maskIban("DE123456"))
        assertEquals("DE12345", maskIban("DE1 2345"))
        // Blank input yields a dash.
        assertEquals("–", maskIban("  "))
    }

    @Test fun pdfSafeKeepsWinAnsiAndReplacesTheRest() {
        PDFBoxResourceLoader.init(app)
        val german = "Grüße – 1.234,56 € · „Straße“ ÄÖÜ"
        assertEquals(german, pdfSafe(german))
        // Line breaks, tabs, and non-breaking or narrow spaces all become plain spaces.
        assertEquals("a b c d e", pdfSafe("a\nb\tc\u00A0d\u202Fe"))
        // The minus sign and the non-breaking hyphen become ASCII hyphens.
        assertEquals("-5 - x", pdfSafe("\u22125 \u2011 x"))
        // Soft hyphens are removed.
        assertEquals("Trennung", pdfSafe("Tren\u00ADnung"))
        // Anything Helvetica's WinAnsi encoding lacks becomes one "?" each. The emoji yields a
        // single "?" although it takes two UTF-16 units.
        assertEquals("? ? ?", pdfSafe("😀 → 中"))
        // Whatever goes in, Helvetica can encode what comes out.
        val all = (0x20..0x3000).joinToString("") { it.toChar().toString() } + "😀\r\n"
        // encode throws for any character it cannot encode, so finishing without an exception is
        // the assertion.
        PDType1Font.HELVETICA.encode(pdfSafe(all))
    }

    @Test fun saveAndOpenReportFailuresAsText() {
        PDFBoxResourceLoader.init(app)
        val context = PlatformContext(app)
        // No stream is registered for the Downloads entry, so writing fails.
        val saved = saveProtectedPdf(context, HrDocument(DocumentCategory.SOCIAL_SECURITY, 2023, "").toPdfContent(), "pw")
        // Failure comes back as a result holding readable text, not as an exception. toString() is
        // printed if the check fails.
        assertTrue(saved.toString(), saved is PdfSaveResult.Failed && saved.message.startsWith("Das PDF konnte nicht gespeichert werden"))
        // Makes startActivity throw when no app handles the intent, so openSavedPdf returns its
        // no-viewer message.
        shadowOf(app).checkActivities(true)
        assertEquals("Auf diesem Handy ist keine App zum Anzeigen von PDFs installiert.", openSavedPdf(context, "content://x/1"))
    }
}
