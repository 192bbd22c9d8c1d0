/*
 * Lays out A4 pages on a PDDocument with PDFBox using a vertical cursor y, which starts 50 points
 * below each page top and moves down as header, section and total draw. Each block first calls
 * ensureSpace, which adds the footer, closes the current content stream and opens a new page when
 * the cursor would drop below 80 points. finish must run once at the end, so the last page gets
 * its footer and its stream is closed before the document is saved.
 */
package com.norretra.nuvio

import androidx.compose.ui.graphics.toArgb
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.font.encoding.GlyphList
import com.tom_roush.pdfbox.pdmodel.font.encoding.WinAnsiEncoding

/** The header's brand blue (nuvioBlue) as red, green and blue in 0..255. */
internal val NUVIO_BLUE_RGB: IntArray =
    nuvioBlue.toArgb().let { intArrayOf(it shr 16 and 0xFF, it shr 8 and 0xFF, it and 0xFF) }

/**
 * Maps text to what the standard Helvetica font (WinAnsi encoding) can show: line breaks and
 * other spaces become plain spaces, dashes it lacks become "-", invisible format marks such as
 * the soft hyphen are dropped and anything else it lacks becomes "?".
 */
internal fun pdfSafe(text: String): String = buildString {
    // Walking code points rather than chars keeps a surrogate pair, such as an emoji, as one
    // character, so it becomes a single '?'.
    text.codePoints().forEach { cp ->
        val type = Character.getType(cp)
        when {
            Character.isWhitespace(cp) || Character.isSpaceChar(cp) -> append(' ')
            type == Character.FORMAT.toInt() -> Unit
            // A code point is kept only when the Adobe glyph list names it and WinAnsi encodes
            // that name. Whitespace and format marks are handled first, so they never reach this
            // lookup.
            WinAnsiEncoding.INSTANCE.contains(GlyphList.getAdobeGlyphList().codePointToName(cp)) -> appendCodePoint(cp)
            // The minus sign U+2212 is a math symbol, not dash punctuation, so it is matched by
            // value.
            type == Character.DASH_PUNCTUATION.toInt() || cp == 0x2212 -> append('-')
            else -> append('?')
        }
    }
}

internal class PdfWriter(private val doc: PDDocument) {
    /**
     * Set by newPage, first from init. Only one stream is open at a time, and it belongs to the
     * newest page.
     */
    private lateinit var stream: PDPageContentStream
    var y = 0f; private set

    private val pageWidth = PDRectangle.A4.width
    private val pageHeight = PDRectangle.A4.height
    private val regular = PDType1Font.HELVETICA
    private val bold = PDType1Font.HELVETICA_BOLD

    init { newPage() }

    private fun newPage() {
        val page = PDPage(PDRectangle.A4)
        doc.addPage(page)
        stream = PDPageContentStream(doc, page)
        y = pageHeight - 50f
    }

    fun ensureSpace(space: Float) {
        // The 80-point floor keeps content clear of the footer text drawn at y 30.
        if (y - space < 80f) {
            footer()
            stream.close()
            newPage()
        }
    }

    private fun width(text: String, font: PDFont, size: Float): Float =
        font.getStringWidth(pdfSafe(text)) / 1000f * size

    fun drawText(
        x: Float, yPos: Float, value: String, size: Float,
        isBold: Boolean = false, gray: Boolean = false
    ) {
        val (r, g, b) = if (gray) Triple(110, 120, 135) else Triple(11, 25, 48)
        stream.setNonStrokingColor(r, g, b)
        stream.beginText()
        stream.setFont(if (isBold) bold else regular, size)
        stream.newLineAtOffset(x, yPos)
        stream.showText(pdfSafe(value))
        stream.endText()
    }

    fun drawTextRight(yPos: Float, value: String, size: Float, isBold: Boolean = false) {
        val w = width(value, if (isBold) bold else regular, size)
        // Right-aligns to a 50-point margin. On the roughly 595-point A4 width, a 40-point string
        // starts near x 505.
        drawText(pageWidth - 50f - w, yPos, value, size, isBold)
    }

    fun box(x: Float, yPos: Float, w: Float, h: Float, r: Int, g: Int, b: Int) {
        stream.setNonStrokingColor(r, g, b)
        stream.addRect(x, yPos, w, h)
        stream.fill()
    }

    fun line(yPos: Float) {
        stream.setStrokingColor(225, 230, 236)
        stream.setLineWidth(0.6f)
        stream.moveTo(50f, yPos)
        stream.lineTo(pageWidth - 50f, yPos)
        stream.stroke()
    }

    fun header(title: String) {
        box(0f, pageHeight - 70f, pageWidth, 70f,
            NUVIO_BLUE_RGB[0], NUVIO_BLUE_RGB[1], NUVIO_BLUE_RGB[2])
        stream.setNonStrokingColor(255, 255, 255)
        stream.beginText()
        stream.setFont(bold, 20f)
        stream.newLineAtOffset(50f, pageHeight - 44f)
        stream.showText("Nuvio")
        stream.endText()
        // y is set absolutely here, so header only fits at the top of a page.
        y = pageHeight - 110f
        drawText(50f, y, title, 18f, isBold = true)
        y -= 18f
        drawText(50f, y, "Erstellt am " + todayDate().fullLabel +
            " · Vertrauliches Dokument", 9f, gray = true)
        y -= 28f
    }

    fun section(section: PdfSection) {
        ensureSpace(40f)
        box(50f, y - 6f, pageWidth - 100f, 22f, 240, 243, 247)
        drawText(58f, y + 1f, section.title, 11f, isBold = true)
        y -= 26f
        for ((label, value) in section.rows) {
            // Each row moves the cursor 20 points: 6 down to its rule and 14 more to the next
            // baseline.
            ensureSpace(20f)
            drawText(58f, y, label, 10f)
            drawTextRight(y, value, 10f)
            y -= 6f
            line(y)
            y -= 14f
        }
        y -= 10f
    }

    fun total(label: String, value: String) {
        ensureSpace(34f)
        box(50f, y - 8f, pageWidth - 100f, 26f, 232, 242, 255)
        drawText(58f, y + 1f, label, 12f, isBold = true)
        drawTextRight(y + 1f, value, 12f, isBold = true)
        y -= 40f
    }

    fun footer() {
        drawText(50f, 30f,
            "Beispieldokument aus der Nuvio-Vorschau – enthält fiktive Daten.",
            8f, gray = true)
    }

    fun finish() {
        footer()
        stream.close()
    }
}
