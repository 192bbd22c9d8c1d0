/*
 * Lists the navigation destinations for inbox items.
 */
package com.norretra.nuvio

// Where tapping an inbox item navigates to
sealed class InboxTarget {
    /**
     * The data-class variants carry the specific item to open, while the object variants need no
     * payload because each leads to a fixed screen.
     */
    object OpenAbsences : InboxTarget()

    data class OpenDocument(val document: HrDocument) : InboxTarget()

    data class OpenEvent(val event: NuvioCalendarEvent) : InboxTarget()

    data class OpenNews(val news: NewsItem) : InboxTarget()

    data class OpenPayslip(val payslip: Payslip) : InboxTarget()

    object OpenPersonalData : InboxTarget()

    object OpenTimeRecords : InboxTarget()
}
