/*
 * Drives the settings, help, legal and placeholder screens through hostScreens and checks what
 * NuvioSettings keeps. restart first points NuvioSettings at frisch, an in-memory store with
 * nothing set, and then calls nuvioAndroidStart, so a setting survives only if that start reads it
 * back. host adds screens and records logout in loggedOut. show replaces the whole stack with one
 * screen.
 */
package com.norretra.nuvio

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Einstellungen, Hilfe, Rechtstexte und Platzhalter, erreicht über NuvioScreenContent. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val rule = createComposeRule()
    private val stack = mutableStateListOf<NuvioScreen>()
    private var loggedOut = false
    /**
     * A getter, so the application context is fetched on use rather than when the test object is
     * built.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Must run once per test, because it calls setContent. Later screen changes go through show.
     */
    private fun host(vararg screens: NuvioScreen) {
        stack.addAll(screens)
        rule.hostScreens(stack, onLogout = { loggedOut = true })
    }

    private fun show(screen: NuvioScreen) {
        // Leaves a single entry, which has no back target. waitForIdle lets the new screen compose
        // before the next lookup.
        stack.clear(); stack.add(screen); rule.waitForIdle()
    }

    private fun text(t: String) = rule.onNodeWithText(t, substring = true)

    /** Clicks after scrolling the node into the (small) Robolectric screen. */
    private fun click(t: String) = text(t).performScrollTo().performClick()

    /** The third switch: NuvioSettings.NOTIFY_PAYSLIP. */
    private fun payslipSwitch() = rule.onAllNodes(isToggleable())[2]

    /** Stand eines neuen Prozesses im Speicher: nichts gesetzt, die Schalter auf ihrem Standard. */
    private val frisch = object : KeyValueStore {
        // Reads return empty and writes are dropped, so nothing from before a restart can come
        // back from this store.
        override fun getString(key: String) = ""
        override fun putString(key: String, value: String) {}
        override fun putBoolean(key: String, value: Boolean) {}
        // Reports only the payslip switch, as on. The off state expected after restart must
        // therefore come from the stored preferences.
        override fun allBooleans() = mapOf(NuvioSettings.NOTIFY_PAYSLIP to true)
    }

    private fun restart() {
        NuvioSettings.init(frisch)
        nuvioAndroidStart(context)
    }

    @Test fun switchLanguageAndPdfPasswordSurviveRestart() {
        restart()
        host(NuvioScreen.NotificationSettings)
        // Turns the payslip switch off from its default on.
        payslipSwitch().performClick()
        show(NuvioScreen.LanguageSettings)
        click("Polski")
        show(NuvioScreen.SecuritySettings)
        text("Geburtsdatum (TTMMJJJJ)").assertExists()
        click("Ändern")
        // Saving stays disabled until a new password is typed.
        text("Speichern").assertIsNotEnabled()
        text("Neues PDF-Passwort").performScrollTo().performTextInput("Sommer24")
        click("Speichern")

        // After the restart only what nuvioAndroidStart reads from the SharedPreferences remains.
        restart()
        // restart replaced the in-memory store, so this value was read back from storage.
        assertEquals("Sommer24", NuvioSettings.pdfPassword)
        show(NuvioScreen.More)
        text("Polski").assertExists()
        show(NuvioScreen.NotificationSettings)
        payslipSwitch().assertIsOff()
        show(NuvioScreen.SecuritySettings)
        // A non-default password is labelled as the user's own instead of showing the birth-date
        // hint.
        text("Eigenes Passwort").assertExists()
    }

    @Test fun pdfPasswordOwnAndResetAndLogout() {
        NuvioSettings.changePdfPassword("geheim")
        host(NuvioScreen.SecuritySettings)
        text("Eigenes Passwort").assertExists()
        // Resetting restores the default and then hides the reset button.
        click("Auf Standard zurücksetzen")
        assertEquals(NuvioSettings.DEFAULT_PDF_PASSWORD, NuvioSettings.pdfPassword)
        text("Geburtsdatum (TTMMJJJJ)").assertExists()
        text("Auf Standard zurücksetzen").assertDoesNotExist()

        // Takes the last node with this text as the logout button.
        rule.onAllNodesWithText("Abmelden").onLast().performScrollTo().performClick()
        text("Abmelden?").assertExists()
        // With the dialog open, the last match is its confirm button, which calls onLogout.
        rule.onAllNodesWithText("Abmelden").onLast().performClick()
        assertTrue(loggedOut)
    }

    @Test fun helpPrivacyImprintOpenWithTheirContent() {
        host(NuvioScreen.Help)
        text("Welches Passwort haben meine PDFs?").assertExists()
        // Requiring a click action picks the call button. Tapping it shows a notice.
        rule.onNode(hasText("Anrufen") and hasClickAction()).performScrollTo().performClick()
        text("Hinweis").assertExists()
        show(NuvioScreen.Privacy)
        text("Verantwortlicher").assertExists()
        text("Entwurf").assertExists()
        show(NuvioScreen.Imprint)
        text("Angaben gemäß § 5 DDG").assertExists()
    }

    @Test fun placeholderShowsItsTextAndGoesBack() {
        // Two screens are hosted so the placeholder has a back target.
        host(NuvioScreen.Privacy, NuvioScreen.Payslips)
        text("Sobald das Lohnbüro deinen ersten Entgeltnachweis hochlädt").assertExists()
        // Back pops the placeholder and shows the privacy screen beneath it.
        rule.onNodeWithContentDescription("Zurück").performClick()
        text("Verantwortlicher").assertExists()
        // A tab root has nothing to go back to.
        show(NuvioScreen.WorksCouncil)
        text("Bisher ist noch nichts eingetragen.").assertExists()
        rule.onNodeWithContentDescription("Zurück").assertDoesNotExist()
    }
}
