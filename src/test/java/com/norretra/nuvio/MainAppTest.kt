/*
 * Starts the signed-in app with TestPortal and MainActivity, then walks through home, tab
 * switching with back, the apps search with favorites, the logout dialog and the personal data
 * screen. The empty compose rule finds the activity's content without setting any itself. Each
 * test keeps the returned ActivityScenario open in use, so it is closed when the test ends. back()
 * sends presses through the activity's OnBackPressedDispatcher.
 */
package com.norretra.nuvio

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Die angemeldete App über MainActivity: Startseite, Tabs und Zurück, Apps und Favoriten, Mehr, Meine Daten. */
@RunWith(AndroidJUnit4::class)
class MainAppTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * substring = true lets a short fragment match a longer text, such as part of a tile's
     * subtitle.
     */
    private fun text(t: String) = rule.onNodeWithText(t, substring = true)
    private fun seen(vararg texts: String) = texts.forEach { text(it).assertExists() }
    /**
     * Requiring the Tab role keeps a tab apart from headings or tiles that show the same word.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
    private fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun homeShowsDateNameVacationDaysAndTabsGoBack() {
        TestPortal.angemeldetStarten().use { app ->
            seen(todayDate().homeLabel(), "Anna Berger", "Urlaubstage pro Jahr")
            // Matched exactly, so the vacation-day figure must be a node of its own.
            rule.onNodeWithText("30").assertExists()

            tab("Apps").performClick()
            seen("Meine Apps")
            // At a tab root other than the home, back returns to the home.
            app.back()
            seen("Schön, dass du da bist.")
            // A pushed placeholder shows its text; back pops it.
            text("Kalender").performScrollTo().performClick()
            seen("Termine, Schichten und Abwesenheiten im Team")
            app.back()
            seen("Urlaubstage pro Jahr")
        }
    }

    @Test fun appsSearchFindsAbsenceAndStarAddsItToFavoritesAndHome() {
        // Favorites live in a shared object that survives between tests. They are cleared before
        // start so that the empty state appears.
        NuvioFavorites.ids.clear()
        TestPortal.angemeldetStarten().use {
            tab("Favoriten").performClick()
            text("Du hast noch keine Favoriten").assertExists()
            text("Meine Apps öffnen").performClick()
            // onNode needs the search field to be the only node that accepts text input on this
            // screen.
            rule.onNode(hasSetTextAction()).performTextInput("urlaub")
            seen("Abwesenheitsanträge")
            // The search filters the list, so an app that does not match disappears.
            text("Entgeltnachweise").assertDoesNotExist()
            rule.onNodeWithContentDescription("Zu Favoriten hinzufügen").performClick()
            // Starring stores the app's id, not its visible label.
            assertEquals(listOf("absence"), NuvioFavorites.ids.toList())

            tab("Favoriten").performClick()
            seen("Abwesenheitsanträge")
            rule.onNodeWithContentDescription("Aus Favoriten entfernen").assertExists()
            tab("Startseite").performClick()
            // The home screen lists favorites too, with the same remove action.
            rule.onNodeWithContentDescription("Aus Favoriten entfernen").assertExists()
            // The works-council tile switches to its tab instead of opening a page.
            tab("Apps").performClick()
            text("Informationen, Dokumente, Termine").performScrollTo().performClick()
            seen("Bisher ist noch nichts eingetragen.")
        }
    }

    @Test fun moreLogoutAsksThenSignsOut() {
        TestPortal.angemeldetStarten().use {
            tab("Mehr").performClick()
            // Switched off directly in NuvioSettings while More is shown. The screen reflects it
            // as switched off, and it is set back to true before logging out.
            NuvioSettings.set(NuvioSettings.NOTIFY_ALL, false)
            seen("Anna Berger", "Ausgeschaltet", "Deutsch")
            NuvioSettings.set(NuvioSettings.NOTIFY_ALL, true)
            rule.onNodeWithText("Abmelden").performScrollTo().performClick()
            // Cancelling closes the dialog and leaves the session at FERTIG.
            rule.onNodeWithText("Abbrechen").performClick()
            text("Abmelden?").assertDoesNotExist()
            assertEquals(ZugangSchritt.FERTIG, NuvioSitzung.schritt)

            rule.onNodeWithText("Abmelden").performClick()
            // With the dialog open, the text appears more than once, and the last match is taken
            // as the confirm button.
            rule.onAllNodesWithText("Abmelden").onLast().performClick()
            // Signing out reaches the sign-in screen asynchronously, so the test waits up to 60
            // seconds for its greeting before checking the session.
            rule.waitUntil(60_000) { rule.onAllNodesWithText("Hallo Anna!").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(ZugangSchritt.ANMELDEN, NuvioSitzung.schritt)
            // Signing out also clears the current user.
            assertEquals(null, NuvioSitzung.ich)
        }
    }

    @Test fun personalDataShowsTheServersValues() {
        TestPortal.angemeldetStarten().use { app ->
            rule.onNodeWithText("AB").performClick()
            seen(
                "HCM ESS", "Anna Berger", "17.05.1990", NuvioSitzung.ich!!.personalnummer, "01.04.2019",
                "Verwaltung", "Lindenstraße 4", "50667 Köln", "0221 123456", "anna.berger@example.org",
                "Jonas Berger, 0221 654321",
            )
            // Editing the profile opens a page that explains changes to address or contact. Back
            // returns to the data screen.
            text("Profil bearbeiten").performScrollTo().performClick()
            seen("Änderungen an Adresse oder Kontakt")
            app.back()
            seen("HCM ESS")
        }
    }
}
