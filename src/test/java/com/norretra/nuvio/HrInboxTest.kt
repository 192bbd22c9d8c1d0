/*
 * Drives the HR request form, the certificate form, an inbox item's detail screen and the HR
 * sections through hostScreens. It checks both what appears on screen and what lands in the shared
 * NuvioInbox. Each test pushes its start screen onto a local stack, so navigation inside a screen
 * shows up as a change to that stack. NuvioInbox outlives a single test, so it is emptied before
 * and after each one; otherwise single() would see items left over from another test.
 */
package com.norretra.nuvio

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** HR-Anliegen, Bescheinigungen, Inbox-Detail und HR-Bereiche, erreicht über NuvioScreenContent. */
@RunWith(AndroidJUnit4::class)
class HrInboxTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Snapshot-backed, so adding or replacing an entry recomposes the hosted screen.
     */
    private val stack = mutableStateListOf<NuvioScreen>()

    /**
     * Adds the screen before hosting, because hostScreens reads stack.last() and would throw on an
     * empty list.
     */
    private fun open(screen: NuvioScreen) {
        stack.add(screen)
        rule.hostScreens(stack)
    }

    /**
     * Matches only clickable nodes whose text equals the caption, so plain labels with the same
     * words are skipped. Scrolling first reaches buttons below the small test window.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    @Before @After fun clearInbox() = NuvioInbox.items.clear()

    @Test fun hrRequestChecksInputThenAddsItemAndShowsDialog() {
        open(NuvioScreen.HrRequest)
        click("Anliegen senden")
        rule.onNodeWithText("Bitte gib einen Betreff ein.").assertExists()
        rule.onNodeWithText("Betreff").performTextInput("Abrechnung März")
        // " kurz    " is nine characters, or four without its spaces, so it is under ten either
        // way and the second submit is rejected too.
        rule.onNodeWithText("Beschreibung").performTextInput(" kurz    ")
        click("Anliegen senden")
        rule.onNodeWithText("Bitte beschreibe dein Anliegen etwas genauer (mindestens 10 Zeichen).").assertExists()
        assertTrue(NuvioInbox.all().isEmpty())

        // performTextInput appends to the existing text. The expected detail line keeps the inner
        // spaces but drops the leading one.
        rule.onNodeWithText("Beschreibung").performTextInput("fehlt der Zuschlag")
        click("Lohn & Abrechnung")
        // onNode needs exactly one toggleable node here. Switching it on produces the third detail
        // line, the callback note.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        click("Anliegen senden")
        rule.onNodeWithText("Anliegen gesendet").assertExists()
        val item = NuvioInbox.all().single()
        assertEquals(InboxKind.REQUEST, item.kind)
        assertEquals("Anliegen: Abrechnung März", item.title)
        assertEquals(
            listOf("Thema: Lohn & Abrechnung", "kurz    fehlt der Zuschlag", "Du hast einen Rückruf gewünscht."),
            item.details
        )
        // Compared with today's label, so the check holds on any day the test runs.
        assertEquals(todayDate().fullLabel, item.date)
    }

    @Test fun certificateByPostAddsItemWithPurpose() {
        open(NuvioScreen.HrCertificate)
        click("Verdienstbescheinigung")
        rule.onNodeWithText("Verwendungszweck (optional)").performTextInput("für die Bank")
        // Post delivery yields the last detail line, which names the stored address.
        click("Per Post")
        click("Bescheinigung anfordern")
        rule.onNodeWithText("Angefordert").assertExists()
        val item = NuvioInbox.all().single()
        assertEquals("Verdienstbescheinigung angefordert", item.title)
        assertEquals(
            listOf(
                "Du hast eine Verdienstbescheinigung angefordert.",
                "Verwendungszweck: für die Bank",
                "Zustellung per Post an deine hinterlegte Adresse."
            ),
            item.details
        )
    }

    @Test fun inboxTaskIsReadConfirmedAndOpensItsTarget() {
        // Seeds a task with a due date, a confirm label and a target, so the detail screen has
        // every optional part to show.
        NuvioInbox.add(
            InboxItem(
                id = "task_test", kind = InboxKind.TASK, title = "Urlaubsplanung prüfen",
                preview = "Bitte bestätige deine Planung.", date = "02.03.2026",
                details = listOf("Deine Urlaubsplanung für das zweite Quartal liegt vor."),
                dueDate = "31.03.2026", confirmLabel = "Planung bestätigen",
                target = InboxTarget.OpenAbsences, targetLabel = "Abwesenheiten öffnen"
            )
        )
        open(NuvioScreen.InboxDetail("task_test"))
        rule.onNodeWithText("Deine Urlaubsplanung für das zweite Quartal liegt vor.").assertExists()
        rule.onNodeWithText("31.03.2026").assertExists()
        // Opening the detail alone marks the item read.
        assertTrue(NuvioInbox.isRead("task_test"))

        click("Planung bestätigen")
        val today = todayDate().fullLabel
        rule.onNodeWithText(today).assertExists()
        rule.onNodeWithText("Du hast diese Aufgabe am $today bestätigt. Die Bestätigung wurde gespeichert.").assertExists()

        click("Abwesenheiten öffnen")
        assertEquals(NuvioScreen.Absence, stack.last())
    }

    @Test fun eachHrSectionShowsItsContent() {
        open(NuvioScreen.HrSection(HrSectionType.OFFICE_HOURS))
        rule.onNodeWithText("Montag bis Donnerstag von 9:00 bis 12:00 Uhr").assertExists()
        // Replacing the only entry swaps the shown section in place, without any navigation.
        stack[0] = NuvioScreen.HrSection(HrSectionType.POLICIES)
        rule.onNodeWithText("Reisekostenrichtlinie.pdf").assertExists()
        rule.onNodeWithText("Merkblatt_Elternzeit.pdf").assertExists()
        stack[0] = NuvioScreen.HrSection(HrSectionType.MESSAGES)
        rule.onNodeWithText("Aktuell gibt es keine Mitteilungen der Personalabteilung.").assertExists()
    }
}
