/*
 * Compose UI tests for the calendar day, appointment detail, calendar filter, time-record day and
 * time options screens. A mutable list of NuvioScreen values serves as the navigation stack, and
 * hostScreens renders it, so the tests go deeper by tapping and return with the back button.
 * Filter switches write to the global CalendarSettings, which is why each test ends by switching
 * every filter back on.
 */
package com.norretra.nuvio

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Kalendertag, Termin, Filter, Zeitnachweis-Tag und weitere Optionen, erreicht über NuvioScreenContent. */
@RunWith(AndroidJUnit4::class)
class CalendarTimeTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Screens are pushed in order, and the last one is shown on top.
     */
    private val stack = mutableStateListOf<NuvioScreen>()
    /**
     * The day used here is a Saturday that is also a public holiday.
     */
    private val unity = NuvioScreen.CalendarDay(SimpleDate(2026, 10, 3))

    private fun host(vararg screens: NuvioScreen) {
        stack.addAll(screens)
        rule.hostScreens(stack)
    }

    /**
     * Takes the first substring match, because some texts appear more than once on a screen.
     */
    private fun seen(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it, substring = true)[0].assertExists() }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun back() = rule.onNodeWithContentDescription("Zurück").performClick()

    /**
     * CalendarSettings is global, so filters turned off in one test would otherwise leak into the
     * next.
     */
    @After fun allFiltersOn() = CalendarFilterOption.entries.forEach { CalendarSettings.enabled[it] = true }

    @Test fun dayShowsItsHolidayAndArrowsMoveADay() {
        host(unity)
        seen("Samstag, 03. Oktober 2026", "KW 40", "Tag der Deutschen Einheit", "Feiertag (Bundesland)")
        rule.onNodeWithContentDescription("Nächster Tag").performClick()
        seen("Sonntag, 04. Oktober 2026", "keine Termine")
        rule.onNodeWithText("Tag der Deutschen Einheit").assertDoesNotExist()
        // Going back two days from the Sunday passes the holiday Saturday and lands on the Friday.
        repeat(2) { rule.onNodeWithContentDescription("Vorheriger Tag").performClick() }
        seen("Freitag, 02. Oktober 2026")
    }

    @Test fun holidayOpensItsDetail() {
        host(unity)
        click("Tag der Deutschen Einheit")
        seen("Termin", "Tag der Deutschen Einheit", "Feiertag (Bundesland)", "Datum", "Samstag, 03. Oktober 2026")
        back()
        seen("KW 40")
    }

    @Test fun createAndTeamCalendarLeadOn() {
        host(unity)
        click("Persönlichen Termin hinzufügen")
        seen("Persönlicher Termin", "kommt mit einer der nächsten Versionen")
        back()
        click("Teamkalender")
        seen("Team-Kalender")
    }

    @Test fun filterScreenSwitchesHideHolidayAndTeamCalendar() {
        host(unity, NuvioScreen.CalendarFilter)
        seen("Kalender filtern", "Feiertage (NRW)", "Teamkalender")
        listOf(CalendarFilterOption.HOLIDAYS, CalendarFilterOption.TEAM).forEach {
            // The switches are looked up by the enum's ordinal, so the switches on screen must
            // follow CalendarFilterOption's order.
            rule.onAllNodes(isToggleable())[it.ordinal].performScrollTo().performClick().assertIsOff()
            assertFalse(CalendarSettings.isEnabled(it))
        }
        // Back pops the filter screen and shows the day screen, which must now respect both
        // disabled filters.
        back()
        rule.onNodeWithText("Tag der Deutschen Einheit").assertDoesNotExist()
        seen("keine Termine", "Der Teamkalender ist in deinen Kalender-Einstellungen ausgeblendet.")
    }

    @Test fun timeDayListsBookingsAndTotals() {
        // totalPause differs from the break booking's duration, so only the "Pause" row shows it.
        host(NuvioScreen.TimeDay(TimeDayEntry(
            shortDay = "Mo 14.09.", fullDate = "Montag, 14.09.2026", program = "TF",
            bookings = listOf(
                TimeBooking("06:00", "10:00", "4:00 h"),
                TimeBooking("10:00", "10:30", "0:30 h", isBreak = true),
                TimeBooking("10:30", "14:45", "4:15 h"),
            ),
            targetHours = "7:30", totalTime = "8:15 h", totalPause = "0:45 h",
        )))
        // The count "3 Buchungen" includes the break booking. The target "7:30" is shown with " h"
        // added.
        seen("Tagesdetail", "Montag, 14.09.2026", "3 Buchungen · Programm TF", "06:00  –  10:00", "10:30  –  14:45",
            "Pause", "4:15 h", "Gesamtzeit", "8:15 h", "0:45 h", "7:30 h")
    }

    @Test fun timeOptionsLeadToAbsenceCalendarAndComingSoon() {
        host(NuvioScreen.TimeOptions)
        click("Fehlzeit melden")
        // Each option pushes its own screen, and back returns to the options list before the next
        // tap.
        seen("Abwesenheiten", "Urlaubstage pro Jahr")
        back()
        click("Kalenderansicht")
        seen("Termine, Schichten und Abwesenheiten")
        back()
        click("Exportieren")
        seen("Exportieren", "kommt mit einer der nächsten Versionen")
        back()
        click("Zeitkorrektur beantragen")
        seen("Zeitkorrektur", "kommt mit einer der nächsten Versionen")
    }
}
