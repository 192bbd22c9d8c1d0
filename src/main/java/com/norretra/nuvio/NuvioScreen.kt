/*
 * Lists every screen the app can show as one closed set of subtypes: singleton objects for screens
 * that need no input, and data classes that carry the item, category, date or tab to show. Because
 * the class is sealed, a Kotlin when over it can be checked for exhaustiveness, so adding a
 * subtype flags each such when that lacks a branch.
 */
package com.norretra.nuvio

sealed class NuvioScreen {
    object Home : NuvioScreen()
    object Inbox : NuvioScreen()
    data class InboxDetail(val itemId: String) : NuvioScreen()
    object Documents : NuvioScreen()
    data class DocumentList(val category: DocumentCategory) : NuvioScreen()
    /**
     * The detail, auth and PDF variants each hold the whole HrDocument rather than an id, and
     * being data classes they compare equal when their documents are equal.
     */
    data class DocumentDetail(val document: HrDocument) : NuvioScreen()
    data class DocumentAuth(val document: HrDocument) : NuvioScreen()
    data class DocumentPdf(val document: HrDocument) : NuvioScreen()
    object Payslips : NuvioScreen()
    data class PayslipDetail(val payslip: Payslip) : NuvioScreen()
    data class PayslipAuth(val payslip: Payslip) : NuvioScreen()
    data class PayslipPdf(val payslip: Payslip) : NuvioScreen()
    object HrRequest : NuvioScreen()
    object News : NuvioScreen()
    data class NewsDetail(val news: NewsItem) : NuvioScreen()
    object WorksCouncil : NuvioScreen()
    data class WorksCouncilSection(val section: WorksCouncilSectionType) : NuvioScreen()
    object More : NuvioScreen()
    object PersonalData : NuvioScreen()
    object EditProfile : NuvioScreen()
    object Favorites : NuvioScreen()
    /**
     * One subtype serves any destination that differs only by its title string.
     */
    data class ComingSoon(val title: String) : NuvioScreen()
    object Apps : NuvioScreen()
    object TimeOverview : NuvioScreen()
    /**
     * The tab is a plain Int, and nothing here limits its range.
     */
    data class TimeRecords(val tab: Int) : NuvioScreen()
    object TimeOptions : NuvioScreen()
    object TeamCalendar : NuvioScreen()
    object Calendar : NuvioScreen()
    object Absence : NuvioScreen()
    object NewAbsenceRequest : NuvioScreen()
    object AbsenceDetails : NuvioScreen()
    data class CalendarDay(val date: SimpleDate) : NuvioScreen()
    data class CalendarEventDetail(val event: NuvioCalendarEvent) : NuvioScreen()
    object CalendarFilter : NuvioScreen()
    data class TimeDay(val day: TimeDayEntry) : NuvioScreen()
    data class HrSection(val section: HrSectionType) : NuvioScreen()
    object Imprint : NuvioScreen()
    object Privacy : NuvioScreen()
    object NotificationSettings : NuvioScreen()
    object SecuritySettings : NuvioScreen()
    object LanguageSettings : NuvioScreen()
    object Help : NuvioScreen()
    object HrDepartment : NuvioScreen()
    object HrCertificate : NuvioScreen()
}
