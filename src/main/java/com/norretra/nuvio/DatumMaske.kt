/*
 * Visual transformation for date entry as TT.MM.JJJJ. Every typed character is copied unchanged,
 * and a dot is shown after the second and fourth one. The stored text stays without dots, and the
 * offset mapping translates cursor positions between both forms.
 */
package com.norretra.nuvio

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/** TT.MM.JJJJ – fügt nach Tag und Monat einen Punkt in die eingegebenen Ziffern ein. */
object DatumMaske : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val original = text.text
        val builder = StringBuilder()
        var count = 0

        for (char in original) {
            builder.append(char)
            count++

            if (count == 2 || count == 4) {
                // No trailing dot when input ends there, e.g. "1203" shows "12.03" rather than
                // "12.03.".
                if (count != original.length) {
                    builder.append('.')
                }
            }
        }

        val transformed = builder.toString()

        val offsetMapping = object : OffsetMapping {
            // Offsets 0–1 stay as they are, 2–3 move past one dot, 4 and up past two. In
            // "12032024", offset 4 becomes 6, just after "12.03.". Clamping handles short input:
            // "12" has offset 2 mapped to 3, then capped at 2.
            override fun originalToTransformed(offset: Int): Int {
                var transformedOffset = offset
                if (offset > 1) {
                    transformedOffset = if (offset <= 3) {
                        offset + 1
                    } else {
                        offset + 2
                    }
                }
                return transformedOffset.coerceIn(0, transformed.length)
            }

            // Inverse of the above: 0–2 are unchanged, 3–5 drop one dot, 6 and up drop two. For
            // example, 3 (after "12.") maps back to 2. The result is clamped to the original
            // length.
            override fun transformedToOriginal(offset: Int): Int {
                var originalOffset = offset
                if (offset > 2) {
                    originalOffset = if (offset <= 5) {
                        offset - 1
                    } else {
                        offset - 2
                    }
                }
                return originalOffset.coerceIn(0, original.length)
            }
        }

        return TransformedText(AnnotatedString(transformed), offsetMapping)
    }
}
