/*
 * Download progress: idle, running, finished with a PdfSaveResult, or failed authentication
 * carrying a message.
 */
package com.norretra.nuvio

sealed class DownloadState {
    object Idle: DownloadState()
    object Working: DownloadState()
    data class Done(val result: PdfSaveResult): DownloadState()
    data class AuthFailed(val message: String): DownloadState()
}
