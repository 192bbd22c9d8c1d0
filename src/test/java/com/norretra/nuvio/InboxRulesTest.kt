/*
 * Checks NuvioInbox's unread and open-task counters, and the due-date banner that InboxScreen
 * builds from them. The items differ only in id, kind and due date. The inbox is emptied around
 * each test because it is shared.
 */
package com.norretra.nuvio

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Zählregeln von NuvioInbox und die Reihenfolge der Fälligkeiten (dueSortKey). */
@RunWith(AndroidJUnit4::class)
class InboxRulesTest {
    @get:Rule val rule = createComposeRule()

    private fun item(id: String, kind: InboxKind, due: String? = null) =
        InboxItem(id, kind, "Titel $id", "Vorschau", "01.01.2026", listOf("Text"), dueDate = due)

    @Before @After fun clearInbox() = NuvioInbox.items.clear()

    @Test fun countsOpenTasksAndUnreadItems() {
        listOf(
            item("r_task1", InboxKind.TASK), item("r_task2", InboxKind.TASK),
            item("r_info", InboxKind.INFO), item("r_request", InboxKind.REQUEST)
        ).forEach(NuvioInbox::add)
        // Expects all() to start with the item that was added last.
        assertEquals("r_request", NuvioInbox.all().first().id)
        assertEquals(2, NuvioInbox.openTaskCount)
        // Every new item counts as unread, whatever its kind, but only TASK items count as open: 4
        // unread and 2 open.
        assertEquals(4, NuvioInbox.unreadCount)

        NuvioInbox.markRead("r_info")
        // Marking the same item a second time does not lower the count again.
        NuvioInbox.markRead("r_info")
        assertEquals(3, NuvioInbox.unreadCount)
        assertEquals(2, NuvioInbox.openTaskCount)

        // Completing a task also counts it as read, so open tasks fall from 2 to 1, unread from 3
        // to 2, and the completion date is today.
        NuvioInbox.complete("r_task1")
        assertEquals(1, NuvioInbox.openTaskCount)
        assertEquals(2, NuvioInbox.unreadCount)
        assertEquals(todayDate().fullLabel, NuvioInbox.doneDate("r_task1"))
    }

    @Test fun bannerNamesTheEarliestDueDateByDayMonthYear() {
        listOf(
            item("d_1", InboxKind.TASK, "05.03.2026"), item("d_2", InboxKind.TASK, "20.12.2025"),
            item("d_3", InboxKind.TASK, "15.01.2026"), item("d_4", InboxKind.TASK)
        ).forEach(NuvioInbox::add)
        rule.setContent { InboxScreen(onBack = {}, onItemClick = {}) }
        // The task without a due date still counts among the four.
        rule.onNodeWithText("4 offene Aufgaben").assertExists()
        // The earlier year's December date wins over the January and March dates. Plain string
        // order of these day-first labels would put the March date first.
        rule.onNodeWithText("Die nächste ist fällig am 20.12.2025.").assertExists()
        NuvioInbox.complete("d_2")
        // Completing the earliest task moves the banner on to the next dated one.
        rule.onNodeWithText("Die nächste ist fällig am 15.01.2026.").assertExists()
    }
}
