/*
 * Scales text for Compose in two ways: a wrapper that changes the font scale seen by its content
 * based on the reported screen width, and a text composable that shrinks its own font size until
 * the text fits. The wrapper clamps the system font scale and multiplies it by a width factor,
 * then provides the result through LocalDensity. The auto-size text reruns layout at smaller
 * sizes, using a word-splitting check, and draws nothing until a size is accepted.
 */
package com.norretra.nuvio

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Bounds for the user's system font scale before the width factor is applied.
 */
const val MIN_SYSTEM_FONT_SCALE = 0.85f
const val MAX_SYSTEM_FONT_SCALE = 1.30f

@Composable
fun NuvioAdaptiveText(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    val screenWidthDp = platformScreenWidthDp()
    val widthFactor =
        when {
            // For example, at 320 dp with a system scale of 1.5, the scale is clamped to 1.30 and
            // becomes 1.30 × 0.92 = 1.196.
            screenWidthDp < 360 -> 0.92f
            screenWidthDp >= 600 -> 1.12f
            else -> 1.0f
        }

    // Only fontScale changes, so sp text sizes are affected while dp measurements keep the
    // original density.
    val adaptiveDensity =
        Density(
                density = density.density,
                fontScale =
                        density.fontScale.coerceIn(
                                MIN_SYSTEM_FONT_SCALE,
                                MAX_SYSTEM_FONT_SCALE
                        ) * widthFactor
        )

    CompositionLocalProvider(LocalDensity provides adaptiveDensity) { content() }
}

@Composable
fun NuvioAutoSizeText(
        text: String,
        fontSize: TextUnit,
        modifier: Modifier = Modifier,
        minFontSize: TextUnit = 10.sp,
        color: Color = Color.Unspecified,
        fontWeight: FontWeight? = null,
        maxLines: Int = 1,
        textAlign: TextAlign? = null,
        lineHeightFactor: Float = 1.2f
) {
    val screenWidthDp = platformScreenWidthDp()
    // Both states are keyed on text, size and width, so any change to them restarts the search
    // from the full font size.
    val effectiveFontSize =
        remember(text, fontSize, screenWidthDp) { mutableStateOf(fontSize) }
    val isReady =
        remember(text, fontSize, screenWidthDp) { mutableStateOf(false) }

    Text(
            text = text,
            // Text stays hidden until a fitting font size has been found.
            modifier =
                    modifier.drawWithContent {
                        // The text is still measured and laid out while hidden, so each trial size
                        // gets a layout result.
                        if (isReady.value) {
                            drawContent()
                        }
                    },
            color = color,
            fontSize = effectiveFontSize.value,
            fontWeight = fontWeight,
            textAlign = textAlign,
            lineHeight = (effectiveFontSize.value.value * lineHeightFactor).sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = { layout ->
                val breaksInsideWord = breaksInsideWord(layout, text)
                val currentSp = effectiveFontSize.value.value
                if ((!layout.hasVisualOverflow && !breaksInsideWord) || currentSp <= minFontSize.value) {
                    // Accepting the minimum size even when it still overflows makes sure the
                    // shrinking loop ends.
                    isReady.value = true
                } else {
                    // Each pass shrinks the size by 8%, for example 20 sp to 18.4 sp and then
                    // 16.93 sp. The state change causes another layout, which checks the new size.
                    effectiveFontSize.value =
                            (currentSp * 0.92f).coerceAtLeast(minFontSize.value).sp
                }
            },
            style = LocalTextStyle.current
    )
}

/**
 * Checks every line break except the last line's end, since only breaks between lines can split a
 * word.
 */
private fun breaksInsideWord(layout: TextLayoutResult, text: String): Boolean {
    for (line in 0 until layout.lineCount - 1) {
        val end = layout.getLineEnd(line)
        // Breaks at the very start or end of the text have no character on both sides, so they are
        // skipped.
        if (end <= 0 || end >= text.length) continue
        // A letter or digit on both sides of a line break means a word was split across lines.
        if (text[end - 1].isLetterOrDigit() && text[end].isLetterOrDigit()) return true
    }
    return false
}
