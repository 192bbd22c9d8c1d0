/*
 * Tests the payslip and document screens end to end: detail figures, the authentication step, the
 * on-screen preview, and the password-protected download, whose bytes are reopened with PDFBox.
 * ShadowAuthenticator answers the authentication prompt. Its failure text and prompt counter are
 * reset before each test, together with the secure-documents switch and the PDF password, because
 * NuvioSettings outlives a test. Screens run on a local stack through hostScreens, so navigation
 * is checked by comparing stack entries.
 */
package com.norretra.nuvio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norretra.nuvio.stubs.ShadowAuthenticator
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Entgeltnachweis und Dokument: Detail, Authentifizierung, Vorschau und geschützter Download. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowAuthenticator::class])
class PayslipDocumentTest {
    @get:Rule val rule = createComposeRule()
    private val stack = mutableStateListOf<NuvioScreen>()
    /**
     * 412345 gross cents minus 123456 deduction cents gives a payout of 288889 cents. These appear
     * as 4.123,45 €, 1.234,56 € and 2.888,89 € in payslipFigures.
     */
    private val payslip = Payslip(2025, 3, grossCents = 412345, deductionCents = 123456)
    private val document = HrDocument(DocumentCategory.TAX_CERTIFICATE, 2024, "08.01.2025")

    @Before fun reset() {
        // PDFBox-Android needs its resources initialised with a context before it can load or
        // write documents.
        PDFBoxResourceLoader.init(ApplicationProvider.getApplicationContext())
        ShadowAuthenticator.failure = null
        ShadowAuthenticator.prompts = 0
        NuvioSettings.set(NuvioSettings.SECURE_DOCUMENTS, true)
        // Restores the default password, so a password changed in one test does not carry into the
        // next.
        NuvioSettings.changePdfPassword(NuvioSettings.DEFAULT_PDF_PASSWORD)
    }

    private fun open(screen: NuvioScreen) {
        stack.add(screen)
        rule.hostScreens(stack)
    }

    private fun button(text: String) = rule.onNode(hasText(text) and hasClickAction())

    /** Scrolls the screen's button into view first: the test window is small. */
    private fun tap(text: String) = button(text).performScrollTo().performClick()

    private fun assertShown(vararg texts: String) = texts.forEach {
        // Searches the unmerged tree so texts inside merged rows are found. One match or many both
        // pass.
        assertTrue("„$it“ fehlt", rule.onAllNodesWithText(it, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty())
    }

    private fun payslipFigures() = arrayOf("2.888,89 €", "4.123,45 €", "1.234,56 €")

    @Test fun payslipOverviewOpensWithoutAnyPayslip() {
        rule.setContent { PayslipsScreen(onBack = {}, onPayslipClick = {}) }
        assertShown("Meine Entgeltnachweise", "Weitere Nachweise")
    }

    @Test fun payslipDetailThenAuthenticationThenPreviewWithSameFigures() {
        open(NuvioScreen.PayslipDetail(payslip))
        assertShown("Auszahlungsbetrag", "Bruttobezüge", "Abzüge", *payslipFigures())
        tap("PDF öffnen (geschützt)")
        // Lets the authenticator's callback run before the prompt count and the stack are checked.
        rule.waitForIdle()
        assertEquals(1, ShadowAuthenticator.prompts)
        // A successful prompt pushes the preview on top of the detail instead of replacing it.
        assertEquals(listOf(NuvioScreen.PayslipDetail(payslip), NuvioScreen.PayslipPdf(payslip)), stack.toList())
        assertShown("Entgeltnachweis ${payslip.title}", "Summe Bruttobezüge", "Summe Abzüge", "Auszahlungsbetrag", *payslipFigures())
    }

    @Test fun failedAuthenticationStaysWithItsMessageUntilRetrySucceeds() {
        ShadowAuthenticator.failure = "Vorgang abgebrochen"
        // Opening the authentication screen prompts at once, without a tap.
        open(NuvioScreen.PayslipAuth(payslip))
        rule.waitForIdle()
        assertShown("Authentifizierung fehlgeschlagen", "Vorgang abgebrochen")
        // After a failure the stack stays on the authentication screen.
        assertEquals(NuvioScreen.PayslipAuth(payslip), stack.last())
        ShadowAuthenticator.failure = null
        tap("Authentifizieren")
        rule.waitForIdle()
        assertEquals(NuvioScreen.PayslipPdf(payslip), stack.last())
    }

    /** Lädt über den Button der Vorschau herunter und gibt die geschriebenen Bytes zurück. */
    @Suppress("DEPRECATION") // setNextDatabaseIdForInserts: the simplest way to know the entry's URI in advance
    private fun download(insertId: Int): ByteArray {
        val resolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
        // In tests the save's result is written on the saving thread, not the UI thread as on the phone.
        // So saving waits for the progress dialog, and the test waits until the result is applied,
        // so that no composition runs beside it.
        val shown = CountDownLatch(1)
        val applied = CountDownLatch(1)
        // When the save closes the stream, close waits up to 20 seconds on shown, which holds the
        // saving thread after its write. The buffer stays readable for toByteArray afterwards.
        val out = object : ByteArrayOutputStream() { override fun close() { shown.await(20, TimeUnit.SECONDS) } }
        // Robolectric gives the next inserted row the set id plus one. The Downloads entry
        // therefore gets insertId, and its URI is known before saving.
        shadowOf(resolver).setNextDatabaseIdForInserts(insertId - 1)
        // Opening an output stream on that URI returns out, so the written PDF bytes are captured.
        shadowOf(resolver).registerOutputStream(uri(insertId), out)
        tap("PDF herunterladen (geschützt)")
        // shown is released only once the progress dialog is visible, so the dialog is observed
        // while the save is still blocked.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("PDF wird erstellt").fetchSemanticsNodes().isNotEmpty() }
        // Counts down on the first snapshot apply from a thread other than the main looper.
        val observer = Snapshot.registerApplyObserver { _, _ -> if (!Looper.getMainLooper().isCurrentThread) applied.countDown() }
        shown.countDown()
        applied.await(20, TimeUnit.SECONDS)
        // Disposed so that later applies, including those in other tests, no longer reach the
        // latch.
        observer.dispose()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("PDF gespeichert").fetchSemanticsNodes().isNotEmpty() }
        // The saved path joins Download/ with the payslip's fileName.
        assertShown("Das PDF ist mit einem Passwort geschützt (AES-256).", "Download/${payslip.fileName}")
        return out.toByteArray()
    }

    /**
     * Used both to register the capture stream and to check the viewer intent's data.
     */
    private fun uri(insertId: Int) = Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/$insertId")

    private fun assertOpensOnlyWith(bytes: ByteArray, password: String, wrong: String) {
        // A wrong password and no password must both be rejected. close() would release a document
        // that wrongly loaded.
        assertThrows(InvalidPasswordException::class.java) { PDDocument.load(bytes, wrong).close() }
        assertThrows(InvalidPasswordException::class.java) { PDDocument.load(bytes).close() }
        PDDocument.load(bytes, password).use { doc ->
            assertEquals(256, doc.encryption.length)
            val text = PDFTextStripper().getText(doc)
            // Passing the text as the message prints the extracted content if the check fails.
            assertTrue(text, text.contains("Auszahlungsbetrag") && text.contains("2.888,89 €"))
        }
    }

    @Test fun downloadWritesPdfOpeningOnlyWithTheCurrentPdfPassword() {
        open(NuvioScreen.PayslipPdf(payslip))
        val first = download(1)
        assertOpensOnlyWith(first, NuvioSettings.DEFAULT_PDF_PASSWORD, "falsch")
        // Öffnen hands the saved URI to another app as a VIEW intent typed application/pdf.
        button("Öffnen").performClick()
        val viewer = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertEquals(uri(1), viewer.data)

        // The new password applies to the next download. Its insert id is 2, so it gets a fresh
        // URI.
        NuvioSettings.changePdfPassword("Sommer2025")
        val second = download(2)
        assertOpensOnlyWith(second, "Sommer2025", NuvioSettings.DEFAULT_PDF_PASSWORD)
        // Each download asked for authentication once, because the test opened the preview
        // directly without the detail's prompt.
        assertEquals(2, ShadowAuthenticator.prompts)
    }

    @Test fun documentDetailOpensPreviewWithoutPromptWhenSecureDocumentsAreOff() {
        NuvioSettings.set(NuvioSettings.SECURE_DOCUMENTS, false)
        open(NuvioScreen.DocumentDetail(document))
        assertShown("Lohnsteuerbescheinigung 2024", "01.01.2024 – 31.12.2024", "08.01.2025")
        tap("PDF öffnen (geschützt)")
        rule.waitForIdle()
        // With secure documents off, the preview opens without any prompt.
        assertEquals(0, ShadowAuthenticator.prompts)
        assertEquals(NuvioScreen.DocumentPdf(document), stack.last())
        assertShown("Lohnsteuerbescheinigung für 2024", "Bruttolohn", "42.000,00 €", "Auszahlungsbetrag", "28.102,00 €")
    }
}
