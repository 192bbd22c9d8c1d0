/*
 * Builds the Compose screens for company news, the works council area, the home page, the app
 * catalogue and favourites, the "Mehr" menu and the personal-data view. Most screens wrap their
 * content in NuvioScreenLayout and read module-level lists or shared objects such as NuvioProfile,
 * NuvioFavorites, NuvioSettings, NuvioInbox and NuvioSitzung directly, while navigation goes back
 * to the caller through callback parameters. The nuvioApps list is the one catalogue of app tiles:
 * HomeScreen, AppsScreen and FavoritesScreen all filter it, and a favourite is any entry whose id
 * is in NuvioFavorites.ids, toggled by the star on each AppTile. Company and works-council news
 * share sampleNews and are told apart by their NewsSource.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared by the company news screen and the works council screens, which each filter it by
 * NewsSource. WorksCouncilScreen also counts the new works-council items in it for the Messages
 * badge.
 */
val sampleNews: List<NewsItem> = emptyList()

/**
 * Listed under the appointments section after the fixed office hours. Each event becomes a menu
 * card that reports the tapped event through onEventClick.
 */
private val worksCouncilEvents: List<NuvioCalendarEvent> = emptyList()

/**
 * Rendered as extra cards in the contacts section, between the chair's card and the duty list,
 * each with a phone line and an e-mail line.
 */
private val worksCouncilContacts: List<WorksCouncilContact> = emptyList()

/**
 * Shows only COMPANY-source items. The chip index in selection picks a category filter, the first
 * IMPORTANT item of the filtered list becomes the large featured card, and the rest render as
 * rows. Example: with the "Veranstaltungen" chip (index 2), only EVENT items pass, so no featured
 * card appears and every item is a plain row.
 */
@Composable
fun NewsScreen(onBack: () -> Unit, onNewsClick: (NewsItem) -> Unit) {
    // Because the index is remembered, the chip choice survives recomposition, but it starts at 0
    // ("Alle") again whenever the screen re-enters composition.
    var selection by remember { mutableStateOf(0) }
    val company = sampleNews.filter { it.source == NewsSource.COMPANY }
    // 0 = all, 1 = important only, 2 = events only
    val filtered = when (selection) {
        1 -> company.filter { it.category == NewsCategory.IMPORTANT }
        2 -> company.filter { it.category == NewsCategory.EVENT }
        else -> company
    }
    // The featured item is picked after filtering. Under "Alle" or "Wichtige Infos" it is the
    // first IMPORTANT item in list order; under "Veranstaltungen" it is always null.
    val featured = filtered.firstOrNull { it.category == NewsCategory.IMPORTANT }
    NuvioScreenLayout("Neues aus dem Unternehmen", onBack) {
        // The label order must match the indices in the when above: index 1 is "Wichtige Infos"
        // and index 2 is "Veranstaltungen". Reordering the labels without the branches would
        // filter the wrong category.
        NuvioChipRow(listOf("Alle", "Wichtige Infos", "Veranstaltungen"), selection) { selection = it }
        featured?.let { FeaturedNewsCard(it) { onNewsClick(it) } }
        // Removing the featured item keeps it from appearing twice. Removal compares with ==, so
        // any other item equal to the featured one is dropped as well.
        filtered.filterNot { it == featured }.forEach { NewsRow(it) { onNewsClick(it) } }
        // The hint comes after the chip row, which stays visible so the user can switch to another
        // category.
        if (filtered.isEmpty()) NuvioInfoBox("In dieser Kategorie gibt es aktuell keine Beiträge.")
    }
}

/**
 * Because clickable comes before padding in the modifier chain, the whole rounded card, including
 * its 18 dp padding, reacts to a tap. The gradient runs from a lighter blue at the top to
 * nuvioDarkBlue.
 */
@Composable
private fun FeaturedNewsCard(item: NewsItem, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF1C4A7A), nuvioDarkBlue))).clickable { onClick() }.padding(18.dp)
    ) {
        NuvioStatusChip(item.category.label, Color.White, nuvioRed)
        // The spacer's minimum height keeps at least 40 dp between the category chip and the
        // title.
        Spacer(Modifier.heightIn(min = 40.dp))
        Text(item.title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 27.sp)
        Spacer(Modifier.height(6.dp))
        Text(item.teaser, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        Text("Weiterlesen →", color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
    }
}

/**
 * Wraps NewsRowContent in a tappable card with 14 dp padding. It hands the card's ColumnScope
 * receiver on as the second argument.
 */
@Composable
fun NewsRow(item: NewsItem, onClick: () -> Unit) = NuvioCard(onClick = onClick, contentPadding = PaddingValues(14.dp)) { NewsRowContent(item, this) }

@Composable
fun NewsRowContent(item: NewsItem, cardScope: ColumnScope) {
    Row(verticalAlignment = Alignment.Top) {
        NuvioIconBox(
            icon = item.icon,
            tint = item.tint,
            background = item.iconBackground,
            size = 56.dp,
            iconSize = 26.dp,
        )
        Spacer(Modifier.width(12.dp))
        // Giving this column weight(1f) lets it take the width left after the 56 dp icon and the
        // 12 dp spacer, so long text wraps instead of widening the row.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title's own weight(1f) keeps the "Neu" chip at the right edge when isNew is
                // set, with the title wrapping beside it.
                Text(item.title, Modifier.weight(1f), nuvioText, 15.sp, fontWeight = FontWeight.Bold)
                if (item.isNew) {
                    Spacer(Modifier.width(6.dp))
                    NuvioStatusChip("Neu", Color.White, nuvioRed)
                }
            }
            Text(item.date, color = nuvioMuted, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            // Cutting the teaser to two lines with an ellipsis keeps each row at most two teaser
            // lines tall, however long the text is.
            Text(
                item.teaser,
                color = nuvioText,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Every item uses the fixed bar title "Mitteilung"; the item's own title is rendered inside
 * NewsDetailContent.
 */
@Composable
fun NewsDetailScreen(news: NewsItem, onBack: () -> Unit) {
    NuvioScreenLayout("Mitteilung", onBack) {
        NewsDetailContent(news)
    }
}

// Composable content of the news detail screen: lays out a news item's date, title,
// icon, paragraphs, bullets, attachment and a closing info box.
@Composable
private fun ColumnScope.NewsDetailContent(item: NewsItem) {
    // For new items the "Neu" chip comes before the date, with 8 dp between them. For other items
    // only the date is shown.
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (item.isNew) {
            NuvioStatusChip("Neu", Color.White, nuvioRed)
            Spacer(Modifier.width(8.dp))
        }
        Text(item.date, color = nuvioMuted, fontSize = 13.sp)
    }
    Text(item.title, color = nuvioText, fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp)

    // The banner is at least 160 dp tall and fills the width. It shows the item's icon centred at
    // 56 dp on the item's iconBackground colour.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 160.dp)
            .background(item.iconBackground, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(item.icon, contentDescription = null, tint = item.tint, modifier = Modifier.size(56.dp))
    }

    // Each paragraph string becomes its own Text, in list order. An empty list adds nothing
    // between the banner and the bullets.
    item.paragraphs.forEach { Text(it, color = nuvioText, fontSize = 15.sp, lineHeight = 22.sp) }

    // For items without bullets the whole bullet block is skipped, so no empty Column is emitted.
    if (item.bullets.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            item.bullets.forEach { bullet ->
                Row(verticalAlignment = Alignment.Top) {
                    Text("•", color = nuvioText, fontSize = 15.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(bullet, color = nuvioText, fontSize = 15.sp, lineHeight = 21.sp)
                }
            }
        }
    }

    // The download sentence and the AttachmentCard appear only for items that have an attachment.
    // attachmentSize is passed along unchanged.
    if (item.attachment != null) {
        Text("Das vollständige Dokument findest du hier zum Download.", color = nuvioMuted, fontSize = 14.sp)
        AttachmentCard(item.attachment, item.attachmentSize)
    }

    // The closing hint depends on the source: works-council items point to the works council and
    // its office hours, and every other source points to the manager or HR.
    NuvioInfoBox(
        text = if (item.source == NewsSource.WORKS_COUNCIL)
            "Bei Fragen wende dich gerne an deinen Betriebsrat oder nutze die nächste Sprechstunde."
        else
            "Bei Fragen wende dich gerne an deine Führungskraft oder die Personalabteilung.",
        title = "Fragen?"
    )
}

// ─────────────────────────────────────────────────────────────
// Betriebsrat screen and section screen
// ─────────────────────────────────────────────────────────────

@Composable
fun WorksCouncilScreen(
    onBack: (() -> Unit)?,
    onSectionClick: (WorksCouncilSectionType) -> Unit
) {
    // Only works-council items flagged isNew are counted. For example, three new works-council
    // items and two new company items give a count of 3.
    val newsCount = sampleNews.count { it.source == NewsSource.WORKS_COUNCIL && it.isNew }

    // onBack is nullable on this screen and is handed to NuvioScreenLayout unchanged.
    NuvioScreenLayout(title = "Betriebsrat", onBack = onBack) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFF3A4E6B), nuvioDarkBlue)))
                .padding(20.dp)
        ) {
            Icon(Icons.Default.Groups, contentDescription = null, modifier = Modifier.size(40.dp), tint = Color.White)
            Spacer(Modifier.heightIn(min = 30.dp))
            Text("Gemeinsam stark.", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text("Für ein faires, sicheres und gutes Arbeitsumfeld.", color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
        }

        // One card is shown per enum entry, in declaration order. Adding a WorksCouncilSectionType
        // value therefore adds a card here and needs its own branch in WorksCouncilSectionScreen.
        // The badge appears only on MESSAGES, and only when newsCount is above zero.
        WorksCouncilSectionType.entries.forEach { section ->
            NuvioMenuCard(
                icon = section.icon,
                title = section.title,
                subtitle = section.subtitle,
                accent = section.tint,
                background = section.background,
                badge = if (section == WorksCouncilSectionType.MESSAGES && newsCount > 0) newsCount.toString() else null,
                onClick = { onSectionClick(section) }
            )
        }
    }
}

/**
 * One screen serves every works council section. The section sets the bar title and picks the
 * block: works-council news, office hours and events, fixed agreement and form attachments, the
 * chair's contact card with the duty list, or the body's facts with its members.
 */
@Composable
fun WorksCouncilSectionScreen(
    section: WorksCouncilSectionType,
    onBack: () -> Unit,
    onNewsClick: (NewsItem) -> Unit,
    onEventClick: (NuvioCalendarEvent) -> Unit
) {
    NuvioScreenLayout(title = section.title, onBack = onBack) {
        when (section) {
            WorksCouncilSectionType.MESSAGES -> {
                // Company news is filtered out here, so this list shows the same works-council
                // items that newsCount counts, whether new or not.
                sampleNews.filter { it.source == NewsSource.WORKS_COUNCIL }.forEach { item ->
                    NewsCard(item = item, onClick = { onNewsClick(item) })
                }
            }
            WorksCouncilSectionType.APPOINTMENTS -> {
                NuvioSectionHeader("Sprechstunden")
                // The pairs are label-to-value and are passed in order. The two "Nach
                // Vereinbarung" entries share a label, which works because this is a list and not
                // a map.
                InfoList(
                    listOf(
                        "Dienstags" to "09:00 - 12:00 Uhr",
                        "Donnerstags" to "13:00 - 16:00 Uhr",
                        "Nach Vereinbarung" to "Familie / Urlaubsthemen",
                        "Nach Vereinbarung" to "Beschwerden / Vertraulichkeit"
                    )
                )
                NuvioSectionHeader("Termine")
                worksCouncilEvents.forEach { event ->
                    NuvioMenuCard(
                        icon = event.type.icon,
                        title = event.title,
                        subtitle = event.start.longLabel,
                        accent = event.type.color,
                        background = event.type.background,
                        onClick = { onEventClick(event) }
                    )
                }
            }
            // Each pair destructures into a file name and a meta line, and both are passed to
            // AttachmentCard as named arguments.
            WorksCouncilSectionType.AGREEMENTS -> listOf(
                "BV_Arbeitszeit_und_Schichtplanung.pdf" to "410 KB · gültig ab 01.01.2025",
                "BV_Mobiles_Arbeiten.pdf" to "290 KB · gültig ab 01.04.2025",
                "BV_Betriebliches_Eingliederungsmanagement.pdf" to "350 KB · gültig ab 01.07.2024"
            ).forEach { (name, meta) -> AttachmentCard(name = name, meta = meta) }
            WorksCouncilSectionType.FORMS -> listOf(
                "Antrag_Sprechstundentermin.pdf" to "120 KB · Formular",
                "Beschwerde_an_den_Betriebsrat.pdf" to "140 KB · Formular",
                "Checkliste_Elternzeit.pdf" to "180 KB · Vorlage"
            ).forEach { (name, meta) -> AttachmentCard(name = name, meta = meta) }
            WorksCouncilSectionType.CONTACTS -> {
                NuvioGradientCard(Brush.verticalGradient(listOf(nuvioBrightBlue, nuvioDarkBlue))) {
                    // The chair's name, phone and e-mail come from the Company constants, the same
                    // name that the elections section shows under "Vorsitz".
                    Text(Company.workCouncilName, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text("Vorsitzender des Betriebsrats", color = AccentAmber)
                    Spacer(Modifier.height(16.dp))
                    Text("📞 ${Company.workCouncilPhone}", color = Color.White)
                    Text("✉ ${Company.workCouncilEmail}", color = Color.White)
                }
                // While worksCouncilContacts is empty, only the chair's card and the tasks show.
                worksCouncilContacts.forEach { contact ->
                    NuvioCard {
                        Text(contact.name, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(contact.role, color = nuvioMuted, fontSize = 13.sp)
                        Spacer(Modifier.height(6.dp))
                        ContactLine(Icons.Default.Phone, contact.phone)
                        ContactLine(Icons.Default.Email, contact.email)
                    }
                }
                // The duty list follows the contact cards and is the same fixed text in every
                // case.
                NuvioSectionHeader("Aufgaben")
                InfoList(
                    listOf(
                        "Mitbestimmung" to "Bei sozialen, personellen und organisatorischen Themen.",
                        "Informationsrecht" to "Transparenz zu wichtigen Unternehmensmaßnahmen.",
                        "Beschwerden" to "Unterstützung bei Konflikten oder Problemen.",
                        "Gesundheit" to "Belastungen erkennen und Verbesserungen anstoßen.",
                        "Zusammenarbeit" to "Vertrauensvoll mit Geschäftsführung und zuständigen Stellen."
                    )
                )
            }
            WorksCouncilSectionType.ELECTIONS -> {
                // The body's facts, the next election and the committees each get their own card.
                // The chair, the divider and the member list sit between them without a card.
                NuvioCard { GremiumSection() }
                Text("Vorsitz", color = nuvioBrightBlue, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                Text(Company.workCouncilName, color = nuvioText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("Erreichbar für alle Beschäftigten bei sozialen, personellen und organisatorischen Fragen.", color = nuvioMuted)
                Divider(color = NuvioBorder)
                Text("Mitglieder", color = nuvioText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // In each pair, first is the member's name and second is the area they represent.
                // onClick is an empty lambda, so tapping these cards does nothing.
                listOf(
                    "Mara Lindholm" to "Vertretung Technik",
                    "Jonas Keller" to "Vertretung Logistik",
                    "Selin Arslan" to "Vertretung Verwaltung"
                ).forEach { member ->
                    NuvioMenuCard(
                        icon = Icons.Default.Person,
                        title = member.first,
                        subtitle = member.second,
                        accent = nuvioBlue,
                        background = Color(0xFFE8EFFA),
                        onClick = {}
                    )
                }
                NuvioCard { NextElectionSection() }
                NuvioCard { CommitteesSection() }
            }
        }
    }
}

/** A single row with a small icon followed by a line of text. */
@Composable
private fun ContactLine(icon: ImageVector, text: String) {
    // The 4 dp vertical padding spaces consecutive contact lines. The 18 dp icon uses
    // nuvioBrightBlue, with 10 dp before the text.
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = nuvioBrightBlue)
        Spacer(Modifier.width(10.dp))
        Text(text, color = nuvioText, fontSize = 14.sp)
    }
}

/**
 * One app tile: id (matched against NuvioFavorites.ids), texts, icon with its colours, and the
 * screen it opens.
 */
data class NuvioAppEntry(
    val id: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color,
    val screen: NuvioScreen
)

/** Kontakt des Betriebsrats, wie ihn die Betriebsrat-Seiten zeigen. */
object Company {
    /**
     * These are compile-time constants, read as plain text and inside string templates on the
     * contacts and elections sections.
     */
    const val workCouncilName = "Stefan Brandt"
    const val workCouncilPhone = "0201 555 4470"
    const val workCouncilEmail = "betriebsrat@nuvio.example"
}

/** The full list of company apps shown in the nu-vio grid. Built on first read rather than at file initialisation. */
val nuvioApps: List<NuvioAppEntry> by lazy {
    // Each id is the key kept in NuvioFavorites.ids and looked up by the "Für dich" cards in
    // HomeScreen. A renamed id drops the matching favourite, and it makes first() there throw
    // NoSuchElementException. The list order also sets the tile order in every grid and on the
    // favourites screen.
    listOf(
        NuvioAppEntry("hcm", "HCM ESS", "Meine persönlichen Daten",
            Icons.Default.Person, nuvioBrightBlue, nuvioLightBlue, NuvioScreen.PersonalData),
        NuvioAppEntry("absence", "Abwesenheitsanträge", "Urlaub, Krankheit und sonstige Abwesenheiten",
            Icons.Default.EventAvailable, nuvioBrightBlue, nuvioLightBlue, NuvioScreen.Absence),
        NuvioAppEntry("payslips", "Entgeltnachweise", "Entgeltnachweise ansehen und downloaden",
            Icons.Default.Description, Color(0xFF00A27C), nuvioGreenBg, NuvioScreen.Payslips),
        NuvioAppEntry("time", "Zeitnachweise", "Arbeitszeiten einsehen und erfassen",
            Icons.Default.Schedule, Color(0xFFEE7800), nuvioOrangeBg, NuvioScreen.TimeOverview),
        NuvioAppEntry("inbox", "Meine Inbox", "Deine Aufgaben und Mitteilungen",
            Icons.Default.Inbox, Color(0xFF5D29D6), nuvioPurpleBg, NuvioScreen.Inbox),
        NuvioAppEntry("forms", "Meine Formulare", "Alle HR-Formulare und Anträge",
            Icons.Default.Article, nuvioSlate, nuvioSlateBg, NuvioScreen.Documents),
        NuvioAppEntry("calendar", "Kalender", "Teams, Abwesenheiten und Termine",
            Icons.Default.CalendarMonth, Color(0xFFFF3445), nuvioRedBg, NuvioScreen.Calendar),
        NuvioAppEntry("news", "Neues aus dem Unternehmen", "Aktuelle Informationen und Mitteilungen",
            Icons.Default.Campaign, nuvioBrightBlue, nuvioLightBlue, NuvioScreen.News),
        NuvioAppEntry("hr", "Personalabteilung", "Ansprechpartner, Anliegen senden, Bescheinigungen anfordern",
            Icons.Default.Badge, Color(0xFF0E7C86), Color(0xFFDDF4F5), NuvioScreen.HrDepartment),
        NuvioAppEntry("works_council", "Betriebsrat", "Informationen, Dokumente, Termine und Ansprechpartner",
            Icons.Default.Groups, nuvioPurple, nuvioPurpleBg, NuvioScreen.WorksCouncil)
    )
}

/**
 * Startseite: hero with date and greeting, the user's vacation days, the starred apps as quick
 * access and one card per area. Inbox and notifications both lead to the inbox.
 */
@Composable
fun HomeScreen(
    onInboxClick: () -> Unit,
    onAbsenceClick: () -> Unit,
    onPayslipsClick: () -> Unit,
    onTimeClick: () -> Unit,
    onDocumentsClick: () -> Unit,
    onCalendarClick: () -> Unit,
    onNewsClick: () -> Unit,
    onProfileClick: () -> Unit,
    onAppsClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onMenuClick: () -> Unit,
    onEntryClick: (NuvioAppEntry) -> Unit
) {
    // Because of remember, todayDate() runs once while HomeScreen stays in composition. The shown
    // date does not change on recomposition, for example past midnight, until the screen is
    // composed anew.
    val today = remember { todayDate() }
    // First letters of the first and the last name part, e.g. "Anna Maria Berg" gives "AB".
    val parts = NuvioProfile.name.split(" ").filter { it.isNotBlank() }
    // With a single name part such as "Anna", drop(1) leaves nothing, lastOrNull() is null and the
    // initials are "A". A blank name gives an empty string.
    val initials = listOfNotNull(parts.firstOrNull(), parts.drop(1).lastOrNull()).joinToString("") { it.take(1).uppercase() }
    // The count is read once per composition and feeds both the inbox subtitle and the inbox badge
    // below.
    val openTasks = NuvioInbox.openTaskCount
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // The hero's search action opens the app overview. Its notification marker depends on
        // unreadCount, while the inbox card uses openTaskCount.
        HomeHero(
            today = today,
            userName = NuvioProfile.name,
            initials = initials,
            onSearchClick = onAppsClick,
            onNotificationsClick = onNotificationsClick,
            onProfileClick = onProfileClick,
            hasNotifications = NuvioInbox.unreadCount > 0,
        )
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            NuvioCard {
                // Shows "–" when there is no NuvioSitzung.ich or its value is null, the same rule
                // as in SitzungDetails.
                NuvioKeyValueRow("Urlaubstage pro Jahr", NuvioSitzung.ich?.urlaubstageJahr?.toString() ?: "–", valueBold = true)
            }
            NuvioSectionHeader("Schnellzugriff")
            // Same order and tiles as the favourites tab; the star there and here edits one list.
            favoritesScreenBody(nuvioApps.filter { it.id in NuvioFavorites.ids }, onAppsClick, onEntryClick)
            NuvioSectionHeader("Für dich")
            // Each card takes icon, texts and colours from its app entry in nuvioApps.
            listOf(
                "inbox" to onInboxClick,
                "absence" to onAbsenceClick,
                "payslips" to onPayslipsClick,
                "time" to onTimeClick,
                "forms" to onDocumentsClick,
                "calendar" to onCalendarClick,
                "news" to onNewsClick,
            ).forEach { (id, onClick) ->
                val entry = nuvioApps.first { it.id == id }
                // Only the inbox card swaps its subtitle for the task count. Example: 1 gives "1
                // offene Aufgabe" and 3 gives "3 offene Aufgaben" with badge "3"; 0 gives "0
                // offene Aufgaben" and no badge.
                NuvioMenuCard(
                    icon = entry.icon,
                    title = entry.title,
                    subtitle = if (id == "inbox") (if (openTasks == 1) "1 offene Aufgabe" else "$openTasks offene Aufgaben") else entry.subtitle,
                    accent = entry.tint,
                    background = entry.background,
                    badge = if (id == "inbox" && openTasks > 0) openTasks.toString() else null,
                    onClick = onClick
                )
            }
            // These last two cards are not entries in nuvioApps. They lead to the app overview and
            // to the "Mehr" menu.
            NuvioMenuCard(icon = Icons.Default.Apps, title = "Alle Apps", subtitle = "Alle Anwendungen im Überblick", onClick = onAppsClick)
            NuvioMenuCard(icon = Icons.Default.MoreHoriz, title = "Mehr", subtitle = "Profil, Einstellungen und Hilfe", onClick = onMenuClick)
        }
    }
}

/** Apps screen with a search box and the app grid filtered by the search query. */
@Composable
fun AppsScreen(onOpenApp: (NuvioAppEntry) -> Unit) {
    // The query is remembered, so it is kept across recompositions but starts empty each time the
    // screen enters composition.
    var query by remember { mutableStateOf("") }
    // A blank query, including one made only of spaces, keeps every app. Otherwise the query must
    // appear in the title or subtitle, ignoring case. Example: "zeit" keeps only "Zeitnachweise".
    val filtered = nuvioApps.filter {
        query.isBlank() || it.title.contains(query, ignoreCase = true) || it.subtitle.contains(query, ignoreCase = true)
    }
    NuvioScreenLayout("Meine Apps") {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("App suchen") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color.White)
        )
        AppGrid(filtered, onOpenApp)
        // When nothing matches, AppGrid emits no rows, so the hint with the quoted query sits
        // directly below the search field.
        if (filtered.isEmpty()) NuvioInfoBox("Keine App gefunden für „$query“.")
        Text("Tipp: Mit dem Stern fügst du eine App zu deinen Favoriten hinzu.", color = nuvioMuted, fontSize = 12.sp)
    }
}

/** Favorites screen showing the apps the user starred, or an empty hint. */
@Composable
fun FavoritesScreen(onOpenApp: (NuvioAppEntry) -> Unit, onBrowseApps: () -> Unit) {
    // The list is recomputed on each composition from NuvioFavorites.ids. It keeps the order of
    // nuvioApps, not the order in which apps were starred.
    val favorites = nuvioApps.filter { it.id in NuvioFavorites.ids }
    NuvioScreenLayout("Favoriten") {
        if (favorites.isEmpty()) {
            // Unlike favoritesScreenBody, the empty case here hands onBrowseApps to the info box
            // itself instead of adding a separate button.
            NuvioInfoBox("Du hast noch keine Favoriten. Füge Apps über den Stern in der Übersicht oder unter \"Meine Apps\" hinzu.", "Meine Apps öffnen", onBrowseApps)
        } else {
            AppGrid(favorites, onOpenApp)
        }
    }
}

/**
 * Used as the home quick-access section. The caller does the filtering, so this function only
 * chooses between the empty hint with a button to the overview and the grid. The parameter order
 * is favorites, onBrowseApps, onOpenApp, which HomeScreen relies on because it passes them by
 * position.
 */
@Composable
fun ColumnScope.favoritesScreenBody(favorites: List<NuvioAppEntry>, onBrowseApps: () -> Unit, onOpenApp: (NuvioAppEntry) -> Unit) {
    if (favorites.isEmpty()) {
        NuvioInfoBox("Du hast noch keine Favoriten. Markiere Apps in der App-Übersicht mit dem Stern.")
        NuvioPrimaryButton("Zur App-Übersicht", Icons.Filled.Apps, onBrowseApps)
    } else {
        AppGrid(favorites, onOpenApp)
    }
}

/**
 * Each entry reaches onOpenApp when its tile is tapped. Rows use 10 dp gaps and align tiles at the
 * top.
 */
@Composable
private fun AppGrid(apps: List<NuvioAppEntry>, onOpenApp: (NuvioAppEntry) -> Unit) {
    // Zwei Kacheln pro Zeile; eine einzelne letzte Kachel bekommt einen Platzhalter daneben.
    apps.chunked(2).forEach { rowApps ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            rowApps.forEach { entry ->
                AppTile(entry, Modifier.weight(1f)) { onOpenApp(entry) }
            }
            // Without this spacer, a lone tile with weight(1f) would take the whole row width.
            // Example: five apps give rows of two, two, and one tile plus the spacer.
            if (rowApps.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * isFav is read from NuvioFavorites.ids each time the tile composes. The star has its own
 * clickable inside the card's clickable, so tapping the star toggles the favourite instead of
 * opening the app.
 */
@Composable
private fun AppTile(entry: NuvioAppEntry, modifier: Modifier, onClick: () -> Unit) {
    val isFav = entry.id in NuvioFavorites.ids
    // The minimum height of 160 dp keeps tiles with short texts from shrinking below that size.
    NuvioCard(modifier = modifier.heightIn(min = 160.dp), onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            NuvioIconBox(entry.icon, entry.tint, entry.background, size = 46.dp, iconSize = 24.dp)
            // This weighted spacer pushes the star to the right edge, opposite the icon box.
            Spacer(Modifier.weight(1f))
            Icon(
                if (isFav) Icons.Filled.Star else Icons.Filled.StarBorder,
                contentDescription = if (isFav) "Aus Favoriten entfernen" else "Zu Favoriten hinzufügen",
                tint = if (isFav) Color(0xFFF5B400) else nuvioMuted,
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .clickable { NuvioFavorites.toggle(entry.id) }
            )
        }
        Spacer(Modifier.height(10.dp))
        // The title starts at 15 sp with a lower bound of 11 sp and at most two lines. The
        // subtitle below is cut to two lines with an ellipsis.
        NuvioAutoSizeText(
            entry.title,
            15.sp,
            minFontSize = 11.sp,
            color = nuvioText,
            fontWeight = FontWeight.Bold,
            maxLines = 2
        )
        Spacer(Modifier.height(2.dp))
        Text(
            entry.subtitle,
            color = nuvioMuted,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun MoreScreen(onOpen: (NuvioScreen) -> Unit, onLogout: () -> Unit) {
    // The flag drives the logout dialog, which is composed after NuvioScreenLayout rather than
    // inside its content.
    var showLogoutDialog by remember { mutableStateOf(false) }
    NuvioScreenLayout(title = "Mehr") {
        // remember(onOpen) keeps the same lambda instance while onOpen stays the same, so the
        // card's onClick is stable across recompositions. A new onOpen creates a new lambda.
        val openPersonalData = remember(onOpen) { { onOpen(NuvioScreen.PersonalData) } }
        NuvioCard(onClick = openPersonalData) {
            NuvioProfileCard()
        }

        NuvioSectionHeader("Einstellungen")
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            val openEditProfile = remember(onOpen) { { onOpen(NuvioScreen.EditProfile) } }
            // The subtitle changes to "Änderung in Prüfung" whenever NuvioProfile.pendingChange is
            // set.
            NuvioListRow(
                icon = Icons.Default.Edit,
                title = "Profil bearbeiten",
                subtitle = if (NuvioProfile.pendingChange != null) "Änderung in Prüfung" else "Adresse, Kontakt, Bankverbindung",
                onClick = openEditProfile
            )
            NuvioDividerLine()
            val openNotifications = remember(onOpen) { { onOpen(NuvioScreen.NotificationSettings) } }
            // The subtitle reflects only the NOTIFY_ALL switch, not any other notification
            // setting.
            NuvioListRow(
                icon = Icons.Default.Notifications,
                title = "Benachrichtigungen",
                subtitle = if (NuvioSettings.isOn(NuvioSettings.NOTIFY_ALL)) "Eingeschaltet" else "Ausgeschaltet",
                onClick = openNotifications
            )
            NuvioDividerLine()
            val openSecurity = remember(onOpen) { { onOpen(NuvioScreen.SecuritySettings) } }
            NuvioListRow(
                icon = Icons.Default.Fingerprint,
                title = "Sicherheit & Anmeldung",
                subtitle = if (NuvioSettings.secureDocuments) "Dokumente geschützt" else "Dokumentenschutz aus",
                onClick = openSecurity
            )
            NuvioDividerLine()
            val openLanguage = remember(onOpen) { { onOpen(NuvioScreen.LanguageSettings) } }
            // Five language codes get their own names. Any other value of NuvioSettings.language
            // shows "Deutsch".
            NuvioListRow(
                icon = Icons.Default.Language,
                title = "Sprache",
                subtitle = when (NuvioSettings.language) {
                    "en" -> "English"
                    "pl" -> "Polski"
                    "tr" -> "Türkçe"
                    "nl" -> "Nederlands"
                    "ru" -> "Русский"
                    else -> "Deutsch"
                },
                onClick = openLanguage
            )
        }

        NuvioSectionHeader("Hilfe & Rechtliches")
        NuvioCard(contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)) {
            val openHelp = remember(onOpen) { { onOpen(NuvioScreen.Help) } }
            NuvioListRow(
                icon = Icons.Default.SupportAgent,
                title = "Hilfe & Support",
                subtitle = "Häufige Fragen, Kontakt, Problem melden",
                onClick = openHelp
            )
            NuvioDividerLine()
            val openPrivacy = remember(onOpen) { { onOpen(NuvioScreen.Privacy) } }
            NuvioListRow(
                icon = Icons.Default.PrivacyTip,
                title = "Datenschutz",
                onClick = openPrivacy
            )
            NuvioDividerLine()
            val openImprint = remember(onOpen) { { onOpen(NuvioScreen.Imprint) } }
            NuvioListRow(
                icon = Icons.Default.Info,
                title = "Impressum",
                onClick = openImprint
            )
        }

        // Created once without keys. The lambda only sets the remembered flag, which opens the
        // dialog.
        val openLogoutDialog = remember { { showLogoutDialog = true } }
        NuvioSecondaryButton(text = "Abmelden", icon = Icons.Default.PowerSettingsNew, color = nuvioRed, onClick = openLogoutDialog)
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = "Nuvio · Version 0.2 (Vorschau)",
            color = nuvioMuted,
            fontSize = 12.sp
        )
    }
    // The dialog exists only while the flag is true. Dismissing clears the flag, while confirming
    // calls onLogout as given.
    if (showLogoutDialog) {
        val dismissLogoutDialog = remember { { showLogoutDialog = false } }
        LogoutDialog(onConfirm = onLogout, onDismiss = dismissLogoutDialog)
    }
}

// ───────────────────────── Meine Daten ──────────────────────

@Composable
fun PersonalDataScreen(onBack: () -> Unit, onEdit: () -> Unit) {
    // me is read once per composition. While a change is pending, the address and contact rows
    // still show NuvioProfile.current, which is why the notice says the old data is still visible.
    val me = NuvioProfile.current
    NuvioScreenLayout("HCM ESS", onBack) {
        if (NuvioProfile.pendingChange != null) {
            // The notice builds its text with +, so pendingSince appears in its string form.
            NuvioInfoBox(
                text = "Deine Änderung vom " + NuvioProfile.pendingSince + " wird von der Personalabteilung geprüft. Bis dahin siehst du hier noch die bisherigen Daten.",
                title = "Änderung in Prüfung",
                icon = Icons.Default.HourglassTop,
                accent = nuvioOrange,
                background = nuvioOrangeBg,
            )
        }

        NuvioSectionHeader("Persönliche Daten")
        NuvioCard {
            PersonalDetails()
        }

        NuvioSectionHeader("Von deiner Firma")
        NuvioCard {
            SitzungDetails()
        }

        // Only the emergency contact falls back to a dash when blank. Address, phone and email
        // rows pass their value through unchanged, so a blank one shows as an empty value.

        NuvioSectionHeader("Adresse")
        // Street and postal code with city come straight from the current profile.
        NuvioCard {
            NuvioKeyValueRow("Straße", me.street)
            NuvioKeyValueRow("PLZ / Ort", me.zipCity)
        }

        NuvioSectionHeader("Kontakt")
        NuvioCard {
            NuvioKeyValueRow("Telefon", me.phone)
            NuvioKeyValueRow("E-Mail", me.email)
            NuvioKeyValueRow("Notfallkontakt", me.emergencyContact.ifBlank { "–" })
        }

        NuvioPrimaryButton(
            text = "Profil bearbeiten",
            icon = Icons.Default.Edit,
            onClick = onEdit,
        )
    }
}

// ── Company-details sections ──────────────────────────────────────────────────

@Composable
private fun ColumnScope.GremiumSection() {
    // The number of members, the term of office and the number of released members are fixed texts
    // here, not read from data.
    Text("Das Gremium", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    NuvioKeyValueRow("Mitglieder", "9")
    NuvioKeyValueRow("Amtszeit", "2026 – 2030")
    NuvioKeyValueRow("Freigestellte Mitglieder", "1")
}

@Composable
private fun ColumnScope.NextElectionSection() {
    Text("Nächste Wahl", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    // The election period and the next regular year are fixed text and do not change at runtime.
    Text(
        "Die regelmäßigen Betriebsratswahlen finden alle vier Jahre zwischen dem 1. März und dem 31. Mai statt. " +
            "Die nächste reguläre Wahl ist 2030.",
        color = nuvioText,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
}

@Composable
private fun ColumnScope.CommitteesSection() {
    Text("Ausschüsse", color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
    // Each committee name gets a bullet prefix and 3 dp of vertical padding.
    listOf("Betriebsausschuss", "Arbeitssicherheit", "Aus- und Weiterbildung").forEach { c ->
        Text("• $c", modifier = Modifier.padding(vertical = 3.dp), color = nuvioText, fontSize = 14.sp)
    }
}

// ── Search field slots ────────────────────────────────────────────────────────

@Composable private fun SearchPlaceholder() { Text("App suchen …") }
@Composable private fun SearchIcon() { Icon(Icons.Filled.Search, contentDescription = null) }

// ── Profile ───────────────────────────────────────────────────────────────────

@Composable private fun ColumnScope.NuvioProfileCard() {
    // The avatar is a 54 dp accent-coloured circle with a person icon rather than initials. The
    // chevron hints at navigation, while the tap itself is handled by the enclosing card in
    // MoreScreen.
    Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(54.dp).background(nuvioAccent, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Person, contentDescription = null, tint = Color.White)
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) lets the name and personnel number take the free width and keeps the chevron
        // at the right edge.
        Column(Modifier.weight(1f)) {
            Text(NuvioProfile.name, color = nuvioText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("Personalnummer ${NuvioProfile.personnelNumber}", color = nuvioMuted, fontSize = 13.sp)
        }
        Icon(Icons.Filled.ChevronRight,
            contentDescription = null, tint = nuvioMuted)
    }
}

/**
 * Of these four rows, only the entry date falls back to "–" when blank. Name, birth date and
 * personnel number are shown as they are.
 */
@Composable private fun ColumnScope.PersonalDetails() {
    NuvioKeyValueRow("Name", NuvioProfile.name)
    NuvioKeyValueRow("Geburtsdatum", NuvioProfile.birthDate)
    NuvioKeyValueRow("Personalnummer", NuvioProfile.personnelNumber)
    NuvioKeyValueRow("Eintrittsdatum", NuvioProfile.entryDate.ifBlank { "–" })
}

/**
 * Both rows show "–" when NuvioSitzung.ich is null or the field itself is null. The vacation-days
 * row repeats the value shown on the home page.
 */
@Composable private fun ColumnScope.SitzungDetails() {
    NuvioKeyValueRow("Abteilung", NuvioSitzung.ich?.abteilung ?: "–")
    NuvioKeyValueRow("Urlaubstage pro Jahr", NuvioSitzung.ich?.urlaubstageJahr?.toString() ?: "–")
}
