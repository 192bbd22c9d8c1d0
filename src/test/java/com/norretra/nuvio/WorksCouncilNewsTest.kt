/*
 * Renders works council screens and a news detail through rule.hostScreens, with a snapshot state
 * list as the screen stack. It checks by substring that the expected texts appear. The section
 * test replaces the stack's first entry with each WorksCouncilSectionType in turn and waits until
 * the UI is idle before checking that section's title and its own strings.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Betriebsrat-Bereiche und Mitteilungsdetail, erreicht über NuvioScreenContent. */
@RunWith(AndroidJUnit4::class)
class WorksCouncilNewsTest {
    @get:Rule val rule = createComposeRule()
    /**
     * A snapshot state list, so Compose observes writes to it such as stack[0] = ...
     */
    private val stack = mutableStateListOf<NuvioScreen>()

    private fun host(screen: NuvioScreen) {
        stack.add(screen)
        rule.hostScreens(stack)
    }

    /**
     * Because substring = true, each text only has to occur inside some node's text, so a fragment
     * like "Mitbestimmung" matches within a longer sentence.
     */
    private fun seen(vararg texts: String) = texts.forEach {
        rule.onNodeWithText(it, substring = true).assertExists()
    }

    @Test fun eachWorksCouncilSectionShowsItsOwnContent() {
        // The stack must hold one screen before the loop, because the loop replaces index 0 and
        // never adds an entry.
        host(NuvioScreen.WorksCouncilSection(WorksCouncilSectionType.MESSAGES))
        // MESSAGES maps to an empty list, so for that section only its title is checked.
        val content = mapOf(
            WorksCouncilSectionType.MESSAGES to emptyList(),
            WorksCouncilSectionType.APPOINTMENTS to listOf("Sprechstunden", "Donnerstags"),
            WorksCouncilSectionType.AGREEMENTS to listOf("BV_Mobiles_Arbeiten.pdf"),
            WorksCouncilSectionType.FORMS to listOf("Checkliste_Elternzeit.pdf"),
            WorksCouncilSectionType.CONTACTS to listOf(Company.workCouncilName, Company.workCouncilEmail, "Mitbestimmung"),
            WorksCouncilSectionType.ELECTIONS to listOf("Das Gremium", "Selin Arslan", "Nächste Wahl", "Betriebsausschuss"),
        )
        WorksCouncilSectionType.entries.forEach { section ->
            stack[0] = NuvioScreen.WorksCouncilSection(section)
            // Waits for the replaced screen to settle before asserting; otherwise the previous
            // section's nodes could still be the ones checked.
            rule.waitForIdle()
            // getValue throws for a section missing from content, so every WorksCouncilSectionType
            // needs an entry in the map above.
            seen(section.title, *content.getValue(section).toTypedArray())
        }
    }

    @Test fun newsDetailShowsParagraphsBulletsAndAttachment() {
        val news = NewsItem(
            title = "Neue Gleitzeitregelung", date = "02.03.2026", category = NewsCategory.IMPORTANT,
            source = NewsSource.WORKS_COUNCIL, teaser = "Kurz gesagt",
            paragraphs = listOf("Ab April gilt die neue Kernzeit.", "Details folgen in der Versammlung."),
            bullets = listOf("Kernzeit 10–14 Uhr"), attachment = "BV_Gleitzeit.pdf", attachmentSize = "200 KB",
            isNew = true, icon = Icons.Default.Campaign, tint = nuvioBrightBlue, iconBackground = nuvioLightBlue
        )
        host(NuvioScreen.NewsDetail(news))
        // "Mitteilung" and "deinen Betriebsrat" are not fields of news; they check the detail
        // screen's own fixed texts alongside the item's title, paragraphs, bullet and attachment.
        seen("Mitteilung", "Neue Gleitzeitregelung", "Ab April gilt die neue Kernzeit.", "Details folgen in der Versammlung.",
            "Kernzeit 10–14 Uhr", "BV_Gleitzeit.pdf", "200 KB", "deinen Betriebsrat")
    }
}
