/*
 * Builds the app's navigation shell: a bottom tab bar plus a back stack of screens held in Compose
 * state. NuvioApp owns the selected tab and a mutable list of NuvioScreen values, and renders only
 * the list's last element. It hands four stack operations (push, replace top, pop, switch tab)
 * down as callbacks. NuvioScreenContent maps each screen to its composable and wires that screen's
 * actions back into those operations. Choosing a tab resets the stack to that tab's root screen,
 * and the back action pops the stack or, at a tab root, returns to the HOME tab.
 */
package com.norretra.nuvio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Holds no state of its own: it marks the item equal to selectedTab and reports clicks through
 * onTabSelected, so the caller decides what a selection does. Each label goes to NuvioAutoSizeText
 * with 11sp as the size and 8sp as the minimum.
 */
@Composable
fun NuvioBottomBar(
    selectedTab: NuvioTab,
    onTabSelected: (NuvioTab) -> Unit
) {
    NavigationBar(containerColor = Color.White) {
        // The bar shows one item per enum entry, in declaration order, so adding a NuvioTab entry
        // adds a bar item with no other change here.
        NuvioTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = selectedTab == tab,
                onClick = { onTabSelected(tab) },
                icon = { Icon(tab.icon, contentDescription = tab.label) },
                label = {
                    NuvioAutoSizeText(
                        text = tab.label,
                        fontSize = 11.sp,
                        minFontSize = 8.sp
                    )
                },
                colors = NuvioNavigationColors()
            )
        }
    }
}

/**
 * Owns all navigation state and passes onLogout through unchanged to the screens that offer
 * logout; the default does nothing.
 */
@Composable
fun NuvioApp(onLogout: () -> Unit = {}) {
    // Starts on HOME; remember keeps the value across recompositions.
    var selectedTab by remember { mutableStateOf(NuvioTab.HOME) }
    // Starts as [Home], and none of the operations below can empty it: navigate only adds,
    // replaceTop removes one entry then adds one, selectTab clears then adds one, and goBack pops
    // only while more than one entry remains. This is what keeps stack.last() and
    // removeAt(lastIndex) from throwing.
    val stack = remember { mutableStateListOf<NuvioScreen>(NuvioScreen.Home) }
    // Reading the snapshot list during composition means every push or pop recomposes with the new
    // top screen.
    val currentScreen = stack.last()
    val canGoBack = stack.size > 1

    // Pushes without checking for duplicates, so pushing the same screen twice needs two back
    // presses to leave it.
    fun navigate(screen: NuvioScreen) {
        stack.add(screen)
    }

    // Ersetzt den obersten Stack-Eintrag (z. B. Auth → PDF nach erfolgreicher
    // Authentifizierung): die gelöste Stufe bleibt nicht auf dem Stack liegen,
    // Zurück führt direkt zur Vorgängerseite.
    fun replaceTop(screen: NuvioScreen) {
        // Worked example: [Home, Documents, DocumentDetail(d), DocumentAuth(d)] becomes [Home,
        // Documents, DocumentDetail(d), DocumentPdf(d)]. The size stays the same, and back from
        // the PDF goes to DocumentDetail(d).
        stack.removeAt(stack.lastIndex)
        stack.add(screen)
    }

    // Discards the whole history, even when the current tab is chosen again. Clearing before
    // adding leaves exactly one entry, the tab's root screen.
    fun selectTab(tab: NuvioTab) {
        selectedTab = tab
        stack.clear()
        stack.add(tab.rootScreen())
    }

    // Uses two levels. With [A, B], back gives [A]. With a single entry on a tab other than HOME,
    // back switches to HOME and its root screen. With a single entry on HOME, it does nothing.
    fun goBack() {
        if (stack.size > 1) {
            stack.removeAt(stack.lastIndex)
        } else if (selectedTab != NuvioTab.HOME) {
            selectTab(NuvioTab.HOME)
        }
    }

    // The enabled condition mirrors goBack's two branches, so back is intercepted only when goBack
    // would change something.
    PlatformBackHandler(enabled = canGoBack || selectedTab != NuvioTab.HOME) {
        goBack()
    }

    // Scaffold reserves space for the bottom bar, and innerPadding on the Box keeps screen content
    // from being drawn under it.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            NuvioBottomBar(
                selectedTab = selectedTab,
                onTabSelected = ::selectTab
            )
        },
        containerColor = nuvioBackground
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Only the top screen is composed. Screens lower in the stack leave composition and
            // are rebuilt from their NuvioScreen value when they become the top again.
            NuvioScreenContent(
                screen = currentScreen,
                canGoBack = canGoBack,
                navigate = ::navigate,
                replaceTop = ::replaceTop,
                goBack = ::goBack,
                selectTab = ::selectTab,
                onLogout = onLogout
            )
        }
    }
}

/**
 * Holds no state: it picks the composable for screen and turns each screen's actions into calls to
 * the stack operations it receives. canGoBack is read only by the works council and HR pages, to
 * decide whether to offer a back action.
 */
@Composable
fun NuvioScreenContent(
    screen: NuvioScreen,
    canGoBack: Boolean,
    navigate: (NuvioScreen) -> Unit,
    replaceTop: (NuvioScreen) -> Unit,
    goBack: () -> Unit,
    selectTab: (NuvioTab) -> Unit,
    onLogout: () -> Unit
) {
    // Betriebsrat und Personalabteilung sind eigene Tabs, alle anderen Einträge öffnen ihre Seite.
    val onEntryClick: (NuvioAppEntry) -> Unit = { entry ->
        when {
            // Routing these two entries through selectTab highlights the matching bar item and
            // resets the stack, instead of pushing the page on top of the current tab's history.
            entry.screen == NuvioScreen.WorksCouncil -> selectTab(NuvioTab.WORKS_COUNCIL)
            entry.screen == NuvioScreen.HrDepartment -> selectTab(NuvioTab.HR)
            else -> navigate(entry.screen)
        }
    }

    when (screen) {
        // Notifications and Inbox both push the same Inbox screen. Apps and Menu switch tabs
        // instead of pushing, which clears the current history.
        NuvioScreen.Home -> HomeScreen(
            onInboxClick = { navigate(NuvioScreen.Inbox) },
            onAbsenceClick = { navigate(NuvioScreen.Absence) },
            onPayslipsClick = { navigate(NuvioScreen.Payslips) },
            onTimeClick = { navigate(NuvioScreen.TimeOverview) },
            onDocumentsClick = { navigate(NuvioScreen.Documents) },
            onCalendarClick = { navigate(NuvioScreen.Calendar) },
            onNewsClick = { navigate(NuvioScreen.News) },
            onProfileClick = { navigate(NuvioScreen.PersonalData) },
            onAppsClick = { selectTab(NuvioTab.APPS) },
            onNotificationsClick = { navigate(NuvioScreen.Inbox) },
            onMenuClick = { selectTab(NuvioTab.MORE) },
            onEntryClick = onEntryClick
        )
        // Shares onEntryClick with Favorites, so app entries behave the same from both lists.
        NuvioScreen.Apps -> AppsScreen(
            onOpenApp = onEntryClick,
        )
        // When this page is the only stack entry, onBack gets null instead of goBack. The same
        // rule applies to the HR page below.
        NuvioScreen.WorksCouncil -> NuvioLeerScreen(
            title = "Betriebsrat",
            text = "Euer Betriebsrat kann hier Neuigkeiten, Termine und Ansprechpartner " +
                "veröffentlichen. Bisher ist noch nichts eingetragen.",
            onBack = if (canGoBack) goBack else null,
            icon = Icons.Default.Groups
        )
        NuvioScreen.HrDepartment -> NuvioLeerScreen(
            title = "Personal",
            text = "Hier erscheinen Ansprechpartner und Mitteilungen eurer Personalabteilung, " +
                "sobald sie eingetragen sind.",
            onBack = if (canGoBack) goBack else null,
            icon = Icons.Default.Badge
        )
        // The HR request and certificate pages offer only a back action.
        NuvioScreen.HrRequest -> HrRequestScreen(
            onBack = goBack,
        )
        NuvioScreen.HrCertificate -> HrCertificateScreen(
            onBack = goBack,
        )
        is NuvioScreen.HrSection -> HrSectionScreen(
            section = screen.section,
            onBack = goBack,
            onNewsClick = { navigate(NuvioScreen.NewsDetail(it)) }
        )
        // Browsing apps switches to the APPS tab, which resets the stack.
        NuvioScreen.Favorites -> FavoritesScreen(
            onOpenApp = onEntryClick,
            onBrowseApps = { selectTab(NuvioTab.APPS) }
        )
        // Every entry MoreScreen opens is pushed as given, so back returns to the More page.
        NuvioScreen.More -> MoreScreen(
            onOpen = { navigate(it) },
            onLogout = onLogout,
        )
        // The Inbox itself is a placeholder page; detail entries are pushed with an item id and
        // resolved below.
        NuvioScreen.Inbox -> NuvioLeerScreen(
            title = "Meine Inbox",
            text = "Hier erscheinen Aufgaben und Mitteilungen von deiner Firma – " +
                "zum Beispiel, wenn ein Antrag genehmigt wurde.",
            onBack = goBack,
            icon = Icons.Default.Inbox
        )
        is NuvioScreen.InboxDetail -> {
            // The id is looked up at render time. If no item matches, a generic page titled
            // "Nachricht" with a back action is shown.
            val item = NuvioInbox.find(screen.itemId)
            if (item != null) {
                InboxDetailScreen(
                    item = item,
                    onBack = goBack,
                    onOpenTarget = { target ->
                        when (target) {
                            is InboxTarget.OpenPayslip -> navigate(NuvioScreen.PayslipDetail(target.payslip))
                            is InboxTarget.OpenDocument -> navigate(NuvioScreen.DocumentDetail(target.document))
                            is InboxTarget.OpenNews -> navigate(NuvioScreen.NewsDetail(target.news))
                            is InboxTarget.OpenEvent -> navigate(NuvioScreen.CalendarEventDetail(target.event))
                            // OpenAbsences and OpenTimeRecords push screens that this dispatcher
                            // renders as the Absence and Zeitnachweise placeholders.
                            InboxTarget.OpenAbsences -> navigate(NuvioScreen.Absence)
                            InboxTarget.OpenTimeRecords -> navigate(NuvioScreen.TimeRecords(0))
                            InboxTarget.OpenPersonalData -> navigate(NuvioScreen.PersonalData)
                        }
                    }
                )
            } else {
                NuvioComingSoonScreen("Nachricht", goBack)
            }
        }
        // All three absence screens share one placeholder. This includes NewAbsenceRequest, which
        // TimeOptions pushes for reporting an absence.
        NuvioScreen.Absence,
        NuvioScreen.NewAbsenceRequest,
        NuvioScreen.AbsenceDetails -> NuvioLeerScreen(
            title = "Abwesenheiten",
            text = "Urlaubsanträge und Abwesenheiten über die App kommen mit einer " +
                "der nächsten Versionen. Deine Urlaubstage pro Jahr siehst du schon auf " +
                "der Startseite.",
            onBack = goBack,
            icon = Icons.Default.EventAvailable
        )
        // The payslip chain below first pushes Auth on top of Detail, then replaces Auth with Pdf
        // once authentication succeeds. Back from the PDF therefore lands on the detail page, not
        // on the prompt.
        NuvioScreen.Payslips -> NuvioLeerScreen(
            title = "Meine Entgeltnachweise",
            text = "Sobald das Lohnbüro deinen ersten Entgeltnachweis hochlädt, findest du " +
                "ihn hier – nur du kannst ihn sehen.",
            onBack = goBack,
            icon = Icons.Default.Description
        )
        is NuvioScreen.PayslipDetail -> PayslipDetailScreen(
            payslip = screen.payslip,
            onBack = goBack,
            onOpen = { navigate(NuvioScreen.PayslipAuth(screen.payslip)) },
        )
        is NuvioScreen.PayslipAuth -> NuvioAuthScreen(
            promptText = "Zur Anzeige des Entgeltnachweises authentifiziere dich bitte.",
            onAuthenticated = { replaceTop(NuvioScreen.PayslipPdf(screen.payslip)) },
            onBack = goBack,
        )
        is NuvioScreen.PayslipPdf -> PayslipPdfScreen(
            payslip = screen.payslip,
            onBack = goBack,
        )
        // Editing pushes EditProfile, which currently renders a placeholder page.
        NuvioScreen.PersonalData -> PersonalDataScreen(
            onBack = goBack,
            onEdit = { navigate(NuvioScreen.EditProfile) },
        )
        NuvioScreen.EditProfile -> NuvioLeerScreen(
            title = "Profil bearbeiten",
            text = "Änderungen an Adresse oder Kontakt meldest du vorerst direkt " +
                "deinem Personalbüro. Das Ändern in der App kommt mit einer der nächsten " +
                "Versionen.",
            onBack = goBack,
            icon = Icons.Default.Edit,
        )
        NuvioScreen.NotificationSettings -> NotificationSettingsScreen(
            onBack = goBack,
        )
        // Logout here calls the same onLogout as the More page.
        NuvioScreen.SecuritySettings -> SecuritySettingsScreen(
            onBack = goBack,
            onLogoutClick = onLogout,
        )
        NuvioScreen.LanguageSettings -> LanguageSettingsScreen(
            onBack = goBack,
        )
        // Help, Privacy and Imprint are static pages whose only action is back.
        NuvioScreen.Help -> HelpScreen(onBack = goBack)
        NuvioScreen.Privacy -> PrivacyScreen(onBack = goBack)
        NuvioScreen.Imprint -> ImprintScreen(onBack = goBack)
        // TimeOverview and every TimeRecords value, whatever its argument, render this same
        // placeholder.
        NuvioScreen.TimeOverview,
        is NuvioScreen.TimeRecords -> NuvioLeerScreen(
            title = "Zeitnachweise",
            text = "Deine Arbeitszeiten erscheinen hier, sobald eure Firma sie an Nuvio " +
                "übergibt.",
            onBack = goBack,
            icon = Icons.Default.Schedule
        )
        is NuvioScreen.TimeDay -> TimeDayScreen(
            day = screen.day,
            onBack = goBack
        )
        // Any title from onComingSoon is wrapped in ComingSoon and shown by the generic
        // coming-soon page at the end of this when.
        NuvioScreen.TimeOptions -> TimeOptionsScreen(
            onBack = goBack,
            onReportAbsence = { navigate(NuvioScreen.NewAbsenceRequest) },
            onCalendar = { navigate(NuvioScreen.Calendar) },
            onComingSoon = { navigate(NuvioScreen.ComingSoon(it)) }
        )
        // Documents follows the same Detail, Auth, Pdf pattern as payslips, with replaceTop
        // dropping the authentication step from history.
        NuvioScreen.Documents -> NuvioLeerScreen(
            title = "Meine Formulare",
            text = "Hier findest du später Dokumente wie Lohnsteuerbescheinigungen, " +
                "sobald das Personalbüro sie bereitstellt.",
            onBack = goBack,
            icon = Icons.Default.Article
        )
        is NuvioScreen.DocumentList -> DocumentListScreen(
            category = screen.category,
            onBack = goBack,
            onDocumentClick = { navigate(NuvioScreen.DocumentDetail(it)) }
        )
        is NuvioScreen.DocumentDetail -> DocumentDetailScreen(
            document = screen.document,
            onBack = goBack,
            onOpen = { navigate(NuvioScreen.DocumentAuth(screen.document)) }
        )
        is NuvioScreen.DocumentAuth -> NuvioAuthScreen(
            promptText = "Zur Anzeige des Dokuments authentifiziere dich bitte.",
            onAuthenticated = { replaceTop(NuvioScreen.DocumentPdf(screen.document)) },
            onBack = goBack,
        )
        is NuvioScreen.DocumentPdf -> DocumentPdfScreen(
            document = screen.document,
            onBack = goBack,
        )
        // CalendarDay's create action pushes ComingSoon with the title "Persönlicher Termin". Its
        // team view pushes TeamCalendar, which renders a placeholder.
        NuvioScreen.Calendar -> NuvioLeerScreen(
            title = "Kalender",
            text = "Termine, Schichten und Abwesenheiten im Team erscheinen hier, sobald " +
                "eure Firma sie in Nuvio pflegt.",
            onBack = goBack,
            icon = Icons.Default.CalendarMonth
        )
        is NuvioScreen.CalendarDay -> CalendarDayScreen(
            date = screen.date,
            onBack = goBack,
            onEventClick = { navigate(NuvioScreen.CalendarEventDetail(it)) },
            onCreateClick = { navigate(NuvioScreen.ComingSoon("Persönlicher Termin")) },
            onTeamCalendarClick = { navigate(NuvioScreen.TeamCalendar) }
        )
        is NuvioScreen.CalendarEventDetail -> CalendarEventScreen(
            event = screen.event,
            onBack = goBack
        )
        NuvioScreen.CalendarFilter -> CalendarFilterScreen(
            onBack = goBack
        )
        NuvioScreen.TeamCalendar -> NuvioLeerScreen(
            title = "Team-Kalender",
            text = "Abwesenheiten im Team erscheinen hier, sobald eure Firma sie in " +
                "Nuvio pflegt.",
            onBack = goBack,
            icon = Icons.Default.CalendarMonth
        )
        // NewsDetail is pushed from HR sections, works council sections and inbox targets, and
        // back always returns to whichever page pushed it.
        NuvioScreen.News -> NuvioLeerScreen(
            title = "Neues aus dem Unternehmen",
            text = "Hier erscheinen Neuigkeiten aus eurer Firma, sobald die " +
                "Geschäftsführung oder das Personalbüro etwas veröffentlicht.",
            onBack = goBack,
            icon = Icons.Default.Campaign
        )
        is NuvioScreen.NewsDetail -> NewsDetailScreen(
            news = screen.news,
            onBack = goBack
        )
        is NuvioScreen.WorksCouncilSection -> WorksCouncilSectionScreen(
            section = screen.section,
            onBack = goBack,
            onNewsClick = { navigate(NuvioScreen.NewsDetail(it)) },
            onEventClick = { navigate(NuvioScreen.CalendarEventDetail(it)) }
        )
        is NuvioScreen.ComingSoon -> NuvioComingSoonScreen(screen.title, goBack)
    }
}
