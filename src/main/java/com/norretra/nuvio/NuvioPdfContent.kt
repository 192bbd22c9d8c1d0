package com.norretra.nuvio

/**
 * Was als PDF-Bericht abgespeichert werden soll.
 */
data class NuvioPdfContent(
    val fileName: String,
    val title: String,
    val sections: List<PdfSection>,
    val totalLabel: String? = null,
    val totalValue: String? = null,
)
