/*
 * Draws the home screen's hero header: a cropped background picture under a tinted gradient, a
 * brand row with logo, name, search, notifications and profile controls, then the date and a
 * greeting with the user's name. HomeHero reads the available width through BoxWithConstraints and
 * hands it to heroSizesFor. All width-dependent sizes come from the returned HeroSizes, so the
 * header switches between three width bands. HeroIconButton draws the round search and
 * notification buttons, and the profile circle reuses the same button size. The file holds no
 * state; every click is passed to a callback the caller supplies.
 */
package com.norretra.nuvio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norretra.nuvio.resources.Res
import com.norretra.nuvio.resources.nuvio_hero
import com.norretra.nuvio.resources.nuvio_logo
import org.jetbrains.compose.resources.painterResource

/**
 * Bundles every width-dependent value the hero reads, so one heroSizesFor call configures the
 * whole layout. Dp fields set sizes and spacing, TextUnit fields set font sizes, and showTagline
 * switches the tagline line on or off.
 */
private data class HeroSizes(
    val horizontalPadding: androidx.compose.ui.unit.Dp,
    val minHeight: androidx.compose.ui.unit.Dp,
    val iconButton: androidx.compose.ui.unit.Dp,
    val logo: androidx.compose.ui.unit.Dp,
    val icon: androidx.compose.ui.unit.Dp,
    val gap: androidx.compose.ui.unit.Dp,
    val brandText: TextUnit,
    val showTagline: Boolean,
    val dateText: TextUnit,
    val greetingSpace: androidx.compose.ui.unit.Dp,
    val helloText: TextUnit,
    val nameText: TextUnit,
    val welcomeText: TextUnit,
)

// Picks hero dimensions for narrow, medium and wide layouts.
private fun heroSizesFor(width: androidx.compose.ui.unit.Dp): HeroSizes = when {
    /**
     * Widths under 360 dp get the compact set, and the tagline is always hidden here. For example,
     * a 320 dp screen gets 36 dp buttons and 16 dp side padding.
     */
    width < 360.dp -> HeroSizes(
        logo = 38.dp,
        minHeight = 310.dp,
        horizontalPadding = 16.dp,
        iconButton = 36.dp,
        icon = 21.dp,
        gap = 6.dp,
        brandText = 19.sp,
        showTagline = false,
        dateText = 11.sp,
        greetingSpace = 34.dp,
        helloText = 16.sp,
        nameText = 32.sp,
        welcomeText = 14.sp,
    )
    /**
     * This covers 360 dp up to just under 600 dp, and anything wider falls to the else set. Inside
     * this band the tagline appears only from 380 dp, so 370 dp hides it while 412 dp shows it.
     */
    width < 600.dp -> HeroSizes(
        logo = 43.dp,
        minHeight = 340.dp,
        horizontalPadding = 20.dp,
        iconButton = 44.dp,
        icon = 24.dp,
        gap = 8.dp,
        brandText = 22.sp,
        showTagline = width >= 380.dp,
        dateText = 12.sp,
        greetingSpace = 42.dp,
        helloText = 18.sp,
        nameText = 39.sp,
        welcomeText = 16.sp,
    )
    else -> HeroSizes(
        logo = 52.dp,
        minHeight = 380.dp,
        horizontalPadding = 40.dp,
        iconButton = 56.dp,
        icon = 28.dp,
        gap = 12.dp,
        brandText = 25.sp,
        showTagline = true,
        dateText = 13.sp,
        greetingSpace = 60.dp,
        helloText = 20.sp,
        nameText = 44.sp,
        welcomeText = 17.sp,
    )
}

/**
 * initials are shown unchanged inside the profile circle. hasNotifications defaults to true, so a
 * caller must pass false to hide the unread dot.
 */
@Composable
fun HomeHero(
    today: SimpleDate,
    userName: String,
    initials: String,
    onSearchClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onProfileClick: () -> Unit,
    hasNotifications: Boolean = true,
) {
    // maxWidth comes from the incoming constraints. When it crosses 360 or 600 dp, the next
    // composition picks a different size set.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val sizes = heroSizesFor(maxWidth)

        // minHeight is only a lower bound, so the Box grows if its content needs more room. The
        // picture and overlay use matchParentSize, so they follow the final height instead of
        // setting it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = sizes.minHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // matchParentSize keeps the picture out of the Box's own measurement. Crop fills the
            // whole area without distortion and trims whatever overflows.
            Image(
                painter = painterResource(Res.drawable.nuvio_hero),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop
            )
            // Drawn after the picture and before the Column, so it sits between them. Alpha runs
            // from 0.78 at the top to 0.10 at the bottom, darkening most behind the white brand
            // row.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                nuvioDarkBlue.copy(alpha = 0.78f),
                                nuvioBlue.copy(alpha = 0.34f),
                                nuvioDarkBlue.copy(alpha = 0.10f),
                            )
                        )
                    )
            )
            // Top and bottom padding are fixed at 18 and 24 dp; only the side padding follows the
            // width band.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = sizes.horizontalPadding, top = 18.dp, end = sizes.horizontalPadding, bottom = 24.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(Res.drawable.nuvio_logo),
                        contentDescription = "Nuvio",
                        modifier = Modifier.size(sizes.logo),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(Modifier.width(sizes.gap))
                    // weight(1f) gives this column whatever row width remains after the fixed-size
                    // logo, buttons and spacers. On narrow screens the brand text therefore gets
                    // less space, and 14 sp is passed as its lower font bound.
                    Column(modifier = Modifier.weight(1f)) {
                        NuvioAutoSizeText(
                            text = "Nuvio",
                            fontSize = sizes.brandText,
                            minFontSize = 14.sp,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                        )
                        // The tagline keeps 9 sp in every band and is cut to one ellipsized line.
                        if (sizes.showTagline) {
                            Text(
                                "Your workplace. Connected.",
                                color = Color.White.copy(alpha = 0.75f),
                                fontSize = 9.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    Spacer(Modifier.width(sizes.gap))
                    HeroIconButton(Icons.Default.Search, "Suchen", sizes.iconButton, sizes.icon, onSearchClick)
                    Spacer(Modifier.width(sizes.gap))
                    // The wrapping Box lets the dot align to the button's top-end corner. Because
                    // the dot is declared after the button, it draws on top of it.
                    Box {
                        HeroIconButton(Icons.Default.NotificationsNone, "Benachrichtigungen", sizes.iconButton, sizes.icon, onNotificationsClick)
                        if (hasNotifications) {
                            // Unread indicator dot
                            Box(
                                modifier = Modifier
                                    .size(9.dp)
                                    .background(Color(0xFFFF4D55), CircleShape)
                                    .align(Alignment.TopEnd)
                            )
                        }
                    }
                    Spacer(Modifier.width(sizes.gap))
                    // clip comes before background and clickable, so both the fill and the touch
                    // feedback stay circular. The circle matches the size of the other hero
                    // buttons.
                    Box(
                        modifier = Modifier
                            .size(sizes.iconButton)
                            .clip(CircleShape)
                            .background(nuvioAccent)
                            .clickable { onProfileClick() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            initials,
                            color = Color.White,
                            fontSize = (sizes.icon.value * 0.62f).sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                // align(Alignment.End) pushes the date label to the right edge of the padded
                // column.
                Text(today.homeLabel(), color = Color.White, fontSize = sizes.dateText, maxLines = 1, modifier = Modifier.align(Alignment.End))
                Spacer(Modifier.height(sizes.greetingSpace))
                Text("Hallo,", color = Color.White, fontSize = sizes.helloText)
                Spacer(Modifier.height(2.dp))
                // The name starts at the band's nameText size and is given 24 sp as its lower
                // bound.
                NuvioAutoSizeText(
                    text = userName,
                    fontSize = sizes.nameText,
                    minFontSize = 24.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(5.dp))
                Text("Schön, dass du da bist.", color = Color.White, fontSize = sizes.welcomeText)
            }
        }
    }
}

/**
 * A circular button filled with nuvioBlue at 55% alpha, with the icon tinted white and centred
 * inside. size sets the circle and iconSize sets the glyph.
 */
@Composable
private fun HeroIconButton(
    icon: ImageVector,
    description: String,
    size: androidx.compose.ui.unit.Dp,
    iconSize: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(nuvioBlue.copy(alpha = 0.55f))
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The description is passed through as the content description for accessibility services.
        Icon(icon, contentDescription = description, modifier = Modifier.size(iconSize), tint = Color.White)
    }
}
