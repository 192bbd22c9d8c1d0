/*
 * Result of saving a PDF: a stored location or a failure message.
 */
package com.norretra.nuvio

sealed class PdfSaveResult {
    data class Saved(val handle: String?, val location: String) : PdfSaveResult()
    data class Failed(val message: String) : PdfSaveResult()
}
