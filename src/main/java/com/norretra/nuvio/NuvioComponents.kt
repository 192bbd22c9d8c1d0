package com.norretra.nuvio

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Gemeinsame Bausteine aller Nuvio-Bildschirme. Wo Aufrufer denselben Wert unter verschiedenen
// Namen übergeben (z. B. padding/contentPadding), nimmt der Baustein beide an und verwendet den
// übergebenen.

// ── Layout ────────────────────────────────────────────────────────────────────

/**
 * Bildschirmrahmen: blaue Kopfleiste mit Titel (und Zurück-Pfeil, wenn [onBack] gesetzt ist),
 * darunter eine senkrecht scrollende Spalte für [content].
 */
@Composable
fun NuvioScreenLayout(
    title: String,
    onBack: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(Modifier.fillMaxSize().background(nuvioBackground)) {
        NuvioTopBar(title = title, onBack = onBack)
        // weight(1f) gives the scrolling column the height left below the top bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

/** Kopfleiste in Markenblau; [actions] stehen rechts. */
@Composable
fun NuvioTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = ComposableSingletonsNuvioComponents.emptyTopBarActions
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(nuvioBlue)
            .heightIn(min = 56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (onBack != null) {
            IconButton(onClick = onBack, content = ComposableSingletonsNuvioComponents.backButtonIcon)
        } else {
            Spacer(Modifier.width(12.dp))
        }
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        actions()
    }
}

/** Symbol-Schaltfläche für die Kopfleiste. */
@Composable
fun NuvioTopBarAction(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(icon, contentDescription = contentDescription, tint = Color.White)
    }
}

/** Abschnittstitel, rechts optional ein Link ([actionText]) mit [onAction]. */
@Composable
fun NuvioSectionHeader(title: String, actionText: String? = null, onAction: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), color = nuvioText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        if (actionText != null) {
            Text(
                actionText,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = onAction != null) { onAction?.invoke() }
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                color = nuvioBrightBlue,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/** Dünne Trennlinie zwischen Zeilen einer Karte. */
@Composable
fun NuvioDividerLine() {
    HorizontalDivider(thickness = 1.dp, color = NuvioBorder)
}

// ── Karten ────────────────────────────────────────────────────────────────────

/**
 * Weiße, abgerundete Karte. Hintergrund: [background], [containerColor] oder [color];
 * Innenabstand: [padding] oder [contentPadding] (sonst 16 dp). Mit [onClick] ist die ganze Karte
 * anklickbar.
 */
@Composable
fun NuvioCard(
    modifier: Modifier = Modifier,
    background: Color? = null,
    containerColor: Color? = null,
    color: Color? = null,
    padding: PaddingValues? = null,
    contentPadding: PaddingValues? = null,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(background ?: containerColor ?: color ?: Color.White)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(padding ?: contentPadding ?: PaddingValues(16.dp)),
        content = content
    )
}

/** Karte mit Verlauf ([brush]) und weißem Inhalt. */
@Composable
fun NuvioGradientCard(brush: Brush, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(brush)
            .padding(20.dp),
        content = content
    )
}

/**
 * Menükarte: Icon-Kachel, Titel, Untertitel, optional ein Zähler ([badge]) und ein Pfeil.
 * Die Icon-Farbe kommt aus [accent] oder [color].
 */
@Composable
fun NuvioMenuCard(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    accent: Color? = null,
    color: Color? = null,
    background: Color = nuvioLightBlue,
    badge: String? = null,
    onClick: () -> Unit
) {
    NuvioCard(onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NuvioIconBox(icon, accent ?: color ?: nuvioBrightBlue, background)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, color = nuvioText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                if (subtitle != null) Text(subtitle, color = nuvioMuted, fontSize = 13.sp, lineHeight = 18.sp)
            }
            if (badge != null) {
                Box(
                    modifier = Modifier.heightIn(min = 22.dp).background(nuvioRed, CircleShape).padding(horizontal = 7.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(badge, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(6.dp))
            }
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = nuvioMuted)
        }
    }
}

/** Anhang einer Mitteilung: Dateiname und Angaben wie Größe oder Gültigkeit. */
@Composable
fun AttachmentCard(name: String, meta: String) {
    NuvioCard(contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NuvioIconBox(Icons.Default.PictureAsPdf, nuvioRed, nuvioRedBg, size = 42.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(name, color = nuvioText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Text(meta, color = nuvioMuted, fontSize = 12.sp)
            }
            Icon(Icons.Default.Download, contentDescription = "Herunterladen", tint = nuvioBrightBlue)
        }
    }
}

/** Karte mit Paaren aus Überschrift und Text, durch Linien getrennt. */
@Composable
fun InfoList(items: List<Pair<String, String>>) {
    NuvioCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
        items.forEachIndexed { index, (label, text) ->
            Column(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                Text(label, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(text, color = nuvioMuted, fontSize = 13.sp, lineHeight = 18.sp)
            }
            if (index < items.lastIndex) NuvioDividerLine()
        }
    }
}

/** Mitteilung als Karte in einer Liste; gleich der Nachrichtenzeile [NewsRow]. */
@Composable
fun NewsCard(item: NewsItem, onClick: () -> Unit) = NewsRow(item, onClick)

// ── Zeilen ────────────────────────────────────────────────────────────────────

/**
 * Farbige Icon-Kachel. Kantenlänge [size] oder [boxSize] (sonst 44 dp), Icon-Farbe [tint] oder
 * [color].
 */
@Composable
fun NuvioIconBox(
    icon: ImageVector,
    tint: Color? = null,
    background: Color = nuvioLightBlue,
    size: Dp? = null,
    iconSize: Dp = 22.dp,
    boxSize: Dp? = null,
    color: Color? = null
) {
    Box(
        modifier = Modifier
            .size(size ?: boxSize ?: 44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(background),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize), tint = tint ?: color ?: nuvioBrightBlue)
    }
}

/**
 * Listenzeile mit Icon, Titel und Untertitel; mit [onClick] anklickbar und mit Pfeil.
 * [iconTint] färbt die Icon-Kachel.
 */
@Composable
fun NuvioListRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    iconTint: Color = nuvioLightBlue,
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NuvioIconBox(icon, nuvioBrightBlue, iconTint, size = 38.dp, iconSize = 20.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) Text(subtitle, color = nuvioMuted, fontSize = 13.sp)
        }
        if (onClick != null) Icon(Icons.Default.ChevronRight, contentDescription = null, tint = nuvioMuted)
    }
}

/**
 * Beschriftung links, Wert rechts. [bold] hebt die ganze Zeile hervor, [valueBold] nur den Wert;
 * Wertfarbe [valueColor] oder [tint].
 */
@Composable
fun NuvioKeyValueRow(
    label: String,
    value: String,
    valueColor: Color? = null,
    tint: Color? = null,
    bold: Boolean = false,
    valueBold: Boolean = false
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = if (bold) nuvioText else nuvioMuted,
            fontSize = 14.sp,
            fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal
        )
        Spacer(Modifier.width(12.dp))
        Text(
            value,
            color = valueColor ?: tint ?: nuvioText,
            fontSize = 14.sp,
            fontWeight = if (bold || valueBold) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.End
        )
    }
}

/**
 * Zeile mit Schalter. Zustand [checked] oder [isChecked], Rückmeldung [onCheckedChange] oder
 * [onToggle]; [tint] und [bg] färben Icon und Kachel.
 */
@Composable
fun NuvioToggleRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    checked: Boolean? = null,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    isChecked: Boolean? = null,
    onToggle: ((Boolean) -> Unit)? = null,
    tint: Color = nuvioBrightBlue,
    bg: Color = nuvioLightBlue
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NuvioIconBox(icon, tint, bg, size = 40.dp, iconSize = 22.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = nuvioText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) Text(subtitle, color = nuvioMuted, fontSize = 12.sp, lineHeight = 16.sp)
        }
        Spacer(Modifier.width(8.dp))
        Switch(
            checked = checked ?: isChecked ?: false,
            onCheckedChange = onCheckedChange ?: onToggle,
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = tint)
        )
    }
}

// ── Hinweise, Chips, Tabs ─────────────────────────────────────────────────────

/**
 * Hinweisbox mit Icon, optionalem [title] und einem Link [actionText] mit [onAction].
 * Akzentfarbe (Icon, Link): [accent], [color], [tint] oder [contentColor]; [contentColor] färbt
 * auch den Text. Icon: [icon] oder [leadingIcon], sonst ein Info-Symbol.
 */
@Composable
fun NuvioInfoBox(
    text: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    title: String? = null,
    icon: ImageVector? = null,
    leadingIcon: ImageVector? = null,
    accent: Color? = null,
    color: Color? = null,
    tint: Color? = null,
    contentColor: Color? = null,
    background: Color = nuvioLightBlue
) {
    val accentColor = accent ?: color ?: tint ?: contentColor ?: nuvioBrightBlue
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(background)
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(icon ?: leadingIcon ?: Icons.Default.Info, contentDescription = null, modifier = Modifier.size(20.dp), tint = accentColor)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            if (title != null) {
                Text(title, color = contentColor ?: nuvioText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
            }
            Text(text, color = contentColor ?: nuvioText, fontSize = 13.sp, lineHeight = 19.sp)
            if (actionText != null && onAction != null) {
                Spacer(Modifier.height(6.dp))
                Text(
                    actionText,
                    modifier = Modifier.clickable(onClick = onAction),
                    color = accentColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/** Kleines Etikett, z. B. "Neu" oder "Verfügbar". */
@Composable
fun NuvioStatusChip(text: String, color: Color = nuvioBrightBlue, backgroundColor: Color = nuvioLightBlue) {
    Text(
        text,
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1
    )
}

/** Waagrecht scrollende Filter-Chips; [selectedIndex] ist hervorgehoben. */
@Composable
fun NuvioChipRow(options: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        options.forEachIndexed { index, option ->
            val selected = index == selectedIndex
            Text(
                option,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (selected) nuvioBlue else Color.White)
                    .border(1.dp, if (selected) nuvioBlue else NuvioBorder, CircleShape)
                    .clickable { onSelect(index) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = if (selected) Color.White else nuvioText,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Segment-Umschalter. Einträge [items] oder [options], Auswahl [selectedIndex] oder [selected],
 * Rückmeldung [onSelect] oder [onSelected].
 */
@Composable
fun NuvioSegmentedTabs(
    items: List<String>? = null,
    selectedIndex: Int? = null,
    onSelect: ((Int) -> Unit)? = null,
    options: List<String>? = null,
    selected: Int? = null,
    onSelected: ((Int) -> Unit)? = null
) {
    val current = selectedIndex ?: selected ?: 0
    val select = onSelect ?: onSelected
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(nuvioSlateBg)
            .padding(4.dp)
    ) {
        (items ?: options).orEmpty().forEachIndexed { index, label ->
            val isSelected = index == current
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSelected) Color.White else Color.Transparent)
                    .clickable { select?.invoke(index) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = if (isSelected) nuvioBlue else nuvioMuted,
                    fontSize = 14.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/** Reiter mit Unterstrich unter dem gewählten Eintrag. */
@Composable
fun NuvioUnderlineTabs(items: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color.White)) {
        Row(Modifier.fillMaxWidth()) {
            items.forEachIndexed { index, label ->
                val isSelected = index == selectedIndex
                Column(
                    modifier = Modifier.weight(1f).clickable { onSelect(index) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        label,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 12.dp),
                        color = if (isSelected) nuvioBrightBlue else nuvioMuted,
                        fontSize = 13.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .background(if (isSelected) nuvioBrightBlue else Color.Transparent)
                    )
                }
            }
        }
        NuvioDividerLine()
    }
}

// ── Schaltflächen ─────────────────────────────────────────────────────────────

/** Gefüllte Hauptschaltfläche in Markenblau über die volle Breite. */
@Composable
fun NuvioPrimaryButton(text: String, icon: ImageVector? = null, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = nuvioBlue, contentColor = Color.White)
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Umrandete Schaltfläche über die volle Breite; [color] färbt Rand, Icon und Text. */
@Composable
fun NuvioSecondaryButton(text: String, icon: ImageVector? = null, color: Color = nuvioBlue, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = color)
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
