/*
 * A titled group of label-value rows that PdfWriter.section draws.
 */
package com.norretra.nuvio

data class PdfSection(val title: String, val rows: List<Pair<String, String>>)
