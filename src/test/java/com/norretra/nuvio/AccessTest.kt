/*
 * Instrumented UI tests that start MainActivity against TestPortal and drive the access flow
 * through the Compose semantics tree, as a person would. Small helpers wait for text, fill fields
 * by their label, tap by text, and move the activity through the lifecycle to simulate returning
 * to the app. Each test first sets up TestPortal (a new device, or a session that is already
 * logged in) and then checks the texts the server replies produce on screen.
 */
package com.norretra.nuvio

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Zugang über MainActivity gegen den Portal-Stand-in, getippt wie von einer Person: Einladung,
 * Formular, E-Mail-Code, Anmeldung nach Neustart, Abmelden, Geräteliste, Sitzungsprüfung.
 */
@RunWith(AndroidJUnit4::class)
class AccessTest {
    /**
     * An empty rule is used because ActivityScenario starts the activity, not the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private fun starten() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Polls for up to 60 seconds until any node contains the text as a substring, which covers
     * server round trips.
     */
    private fun warten(text: String) = compose.waitUntil(60_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Finds the editable node by its label text, scrolls to it and clears it, then looks it up
     * again to type, so old text never mixes with the new.
     */
    private fun eingeben(feld: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(feld)).performScrollTo().performTextClearance().also {
            compose.onNode(hasSetTextAction() and hasText(feld)).performTextInput(text)
        }

    private fun tippen(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Only selectable nodes match, so "Mehr" in the navigation bar is chosen over other nodes with
     * the same text.
     */
    private fun tab(text: String) = compose.onNode(hasText(text) and isSelectable()).performClick()

    /**
     * Dropping to CREATED and resuming again makes the app go through a return to the foreground,
     * which triggers the session check.
     */
    private fun vordergrund(scenario: ActivityScenario<MainActivity>) {
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun neuesHandyBisZurStartseite() {
        TestPortal.neuesGeraet()
        starten().use {
            eingeben("Code", TestPortal.einladung())
            eingeben("Vorname", "Anna")
            eingeben("Nachname", "Berger")
            eingeben("Passwort", TestPortal.PASSWORT)
            tippen("Code einlösen")
            warten("Deine Angaben")
            // Only digits are typed, because the date field stores digits and the mask adds the
            // dots.
            eingeben("Geburtsdatum", "17051990")
            eingeben("Straße", "Lindenstraße 4")
            eingeben("PLZ", "50667")
            eingeben("Ort", "Köln")
            eingeben("E-Mail", "anna.berger@example.org")
            // The consent row is the only toggleable node on the form.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            tippen("Angaben senden")
            warten("E-Mail bestätigen")
            // „Angaben ändern“ öffnet das Formular mit den Server-Daten gefüllt.
            tippen("Angaben ändern")
            warten("Deine Angaben")
            compose.onNodeWithText("Lindenstraße 4").assertExists()
            // Consent starts unticked again when the form is reopened, so it has to be ticked a
            // second time.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            tippen("Angaben senden")
            warten("E-Mail bestätigen")
            tippen("Code erneut senden")
            warten("Ein neuer Code ist unterwegs")
            eingeben("Code", TestPortal.emailCode())
            tippen("Bestätigen")
            warten("Startseite")
        }
    }

    @Test
    fun unbekannterCodeUndLeererVornameZeigenDieServermeldung() {
        TestPortal.neuesGeraet()
        starten().use {
            // This code was never issued, so the server rejects it as unknown.
            eingeben("Code", "AAAA-BBBB-CCCC")
            eingeben("Vorname", "Anna")
            eingeben("Nachname", "Berger")
            eingeben("Passwort", TestPortal.PASSWORT)
            tippen("Code einlösen")
            warten("Dieser Code ist unbekannt oder wurde schon eingelöst.")
            eingeben("Code", TestPortal.einladung())
            // Emptying the first name with a valid code produces the field-level message naming
            // Vorname.
            eingeben("Vorname", "")
            tippen("Code einlösen")
            warten("Bitte prüfen: Vorname")
        }
    }

    @Test
    fun nachNeustartAnmeldenMitFalschemPasswort() {
        // A logged-in session is set up and closed, then the process restart brings the app back
        // to the password login.
        TestPortal.angemeldetStarten().close()
        TestPortal.prozessNeustart()
        starten().use {
            warten("Hallo Anna!")
            compose.onNodeWithText("Personalnummer ${NuvioSitzung.personalnummer}", substring = true).assertExists()
            eingeben("Passwort", "falsch")
            tippen("Anmelden")
            warten("Anmeldung fehlgeschlagen. Stimmt das Passwort?")
            eingeben("Passwort", TestPortal.PASSWORT)
            tippen("Anmelden")
            warten("Startseite")
        }
    }

    @Test
    fun diesesHandyInDerGeraetelisteAbmelden() {
        TestPortal.angemeldetStarten().use {
            // Ein Zweithandy desselben Kontos meldet sich an; es abzumelden lädt nur die Liste neu.
            TestPortal.zweithandyAnmelden(NuvioSitzung.personalnummer!!)
            tab("Mehr")
            tippen("Sicherheit & Anmeldung")
            warten("Zweithandy")
            // Index 1 is taken to be the second device's button, with this device's entry listed
            // first. Logging it out only reloads the list.
            compose.onAllNodes(hasText("Abmelden") and hasClickAction())[1].performScrollTo().performClick()
            // Waits until the second device's entry has disappeared from the reloaded list.
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Zweithandy").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("dieses Gerät").assertExists()
            // The first button now belongs to this device. Logging it out ends on the invitation
            // screen.
            compose.onAllNodes(hasText("Abmelden") and hasClickAction()).onFirst().performScrollTo().performClick()
            warten("Dieses Handy ist abgemeldet.")
            compose.onNodeWithText("Handy verbinden").assertExists()
        }
    }

    @Test
    fun anderswoAbgemeldetBeimZurueckkehren() {
        TestPortal.angemeldetStarten().use { scenario ->
            // Die Prüfung beim Start geht vor der Server-Änderung hinaus; erst die beim Zurückkehren sieht sie.
            compose.waitForIdle()
            assertEquals(ZugangSchritt.FERTIG, NuvioSitzung.schritt)
            TestPortal.andereGeraeteAbmelden(NuvioSitzung.personalnummer!!)
            vordergrund(scenario)
            warten("Du wurdest abgemeldet.")
            // The device stays connected, so after the forced logout the login screen shows the
            // greeting with the first name.
            compose.onNodeWithText("Hallo Anna!").assertExists()
        }
    }

    @Test
    fun gesperrteFirmaBeimZurueckkehren() {
        TestPortal.angemeldetStarten().use { scenario ->
            // Die Prüfung beim Start geht vor der Server-Änderung hinaus; erst die beim Zurückkehren sieht sie.
            compose.waitForIdle()
            assertEquals(ZugangSchritt.FERTIG, NuvioSitzung.schritt)
            // The firm's block is set directly on the TestPortal portal object.
            TestPortal.portal.gesperrt = true
            vordergrund(scenario)
            warten("Der Zugang deiner Firma ist gesperrt.")
        }
    }
}
