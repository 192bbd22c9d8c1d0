/*
 * Puts a biometric or device check in front of protected documents and offers a password-protected
 * PDF download. authenticateUser is the single gate: it skips the platform prompt when secure
 * documents are off and otherwise hands the callbacks to platformAuthenticate.
 * ProtectedPdfDownloadButton runs a small state machine (Idle, Working, AuthFailed, Done).
 * Authentication has to succeed before the PDF is saved, and one dialog is shown per state.
 * NuvioAuthScreen retries authentication on demand. NuvioPdfPreviewScreen mirrors the PDF layout
 * on screen and ends with that same download button.
 */
package com.norretra.nuvio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Succeeds immediately when secure documents are turned off in the settings.
fun authenticateUser(
  context: PlatformContext,
  title: String,
  subtitle: String,
  onSuccess: () -> Unit,
  onError: (String) -> Unit,
) {
  // The setting is read on every call, so switching it takes effect at the next download or auth
  // attempt without rebuilding anything.
  if (!NuvioSettings.secureDocuments) {
    onSuccess()
    return
  }
  // The callbacks are passed through untouched, so the caller's success and error handling is the
  // same whether or not the platform prompt runs.
  platformAuthenticate(context, title, subtitle, onSuccess, onError)
}

/**
 * Nothing is saved until authenticateUser reports success. A failure only changes the dialog
 * state, and the button stays usable for another attempt.
 */
@Composable
fun ProtectedPdfDownloadButton(
  content: NuvioPdfContent,
  primary: Boolean = false,
) {
  val context = rememberPlatformContext()
  val scope = rememberCoroutineScope()
  // A single remembered state decides which dialog, if any, is drawn below. Each dialog's buttons
  // write Idle back to close it.
  val downloadState = remember { mutableStateOf<DownloadState>(DownloadState.Idle) }

  // This one lambda is shared by both button styles, so primary and secondary behave identically
  // and differ only in appearance.
  val onDownload = {
    authenticateUser(
      context,
      "PDF herunterladen",
      content.title,
      {
        // Working is set before the coroutine starts, so the progress dialog appears even if
        // saving takes a while.
        downloadState.value = DownloadState.Working
        scope.launch {
          // The save runs on the Default dispatcher to keep PDF generation off the UI thread. The
          // password is read at the moment the save starts. The scope comes from
          // rememberCoroutineScope, so the job is cancelled if this composable leaves the
          // composition.
          val result = withContext(Dispatchers.Default) {
            saveProtectedPdf(context, content, NuvioSettings.pdfPassword)
          }
          // Replacing Working with Done closes the progress dialog and opens the result dialog in
          // the same step.
          downloadState.value = DownloadState.Done(result)
        }
      },
      { downloadState.value = DownloadState.AuthFailed(it) },
    )
  }

  if (primary) {
    NuvioPrimaryButton(
      text = "PDF herunterladen (geschützt)",
      icon = Icons.Default.Download,
      onClick = onDownload,
    )
  } else {
    NuvioSecondaryButton(
      text = "PDF herunterladen (geschützt)",
      icon = Icons.Default.Download,
      onClick = onDownload,
    )
  }

  // Copying the state into a local value lets each when branch smart-cast it and read message or
  // result.
  val state = downloadState.value
  when (state) {
    is DownloadState.Working -> {
      // The empty dismiss handler and the missing buttons keep this dialog open until the save
      // finishes and sets Done.
      AlertDialog(
        onDismissRequest = { /* working */ },
        confirmButton = {},
        title = { Text("PDF wird erstellt") },
        text = {
          Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
          ) {
            CircularProgressIndicator(strokeWidth = 2.dp, color = NuvioColors.Blood)
            Text("Das PDF wird erstellt und geschützt …")
          }
        },
        containerColor = Color.White,
      )
    }

    is DownloadState.AuthFailed -> {
      // Dismissing the dialog and pressing OK both return to Idle, which clears the auth error
      // message.
      AlertDialog(
        onDismissRequest = { downloadState.value = DownloadState.Idle },
        confirmButton = {
          TextButton(onClick = { downloadState.value = DownloadState.Idle }) { Text("OK") }
        },
        icon = { Icon(Icons.Default.Lock, contentDescription = null) },
        title = { Text("Authentifizierung fehlgeschlagen") },
        text = { Text(state.message) },
        containerColor = Color.White,
      )
    }

    is DownloadState.Done -> {
      // A Done state holds either a saved file or a failure, and the two get different dialogs.
      when (val result = state.result) {
        is PdfSaveResult.Saved -> {
          AlertDialog(
            onDismissRequest = { downloadState.value = DownloadState.Idle },
            confirmButton = {
              if (result.handle != null) {
                // The Open button exists only when the save produced a handle. openSavedPdf
                // returns an error text or null. An error replaces this dialog with the failure
                // dialog, and null closes it.
                TextButton(onClick = {
                  val openError = openSavedPdf(context, result.handle)
                  downloadState.value = if (openError != null) {
                    DownloadState.Done(PdfSaveResult.Failed(openError))
                  } else {
                    DownloadState.Idle
                  }
                }) { Text("Öffnen") }
              }
            },
            dismissButton = {
              TextButton(onClick = { downloadState.value = DownloadState.Idle }) {
                Text("Schließen")
              }
            },
            icon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
            title = { Text("PDF gespeichert") },
            text = {
              Column {
                // The protection label comes from getPdfProtectionLabel, so this text always names
                // whatever protection that function reports.
                Text("Das PDF ist mit einem Passwort geschützt (${getPdfProtectionLabel()}).")
                Spacer(Modifier.height(10.dp))
                Text("Speicherort:", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Text(result.location, fontSize = 13.sp)
                Spacer(Modifier.height(10.dp))
                Text("Passwort:", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // The hint depends on whether the current password still equals
                // DEFAULT_PDF_PASSWORD. It is compared again on every recomposition, not at save
                // time.
                Text(
                  if (NuvioSettings.pdfPassword == NuvioSettings.DEFAULT_PDF_PASSWORD) {
                    "Dein Geburtsdatum im Format TTMMJJJJ"
                  } else {
                    "Dein selbst gewähltes PDF-Passwort (Mehr › Sicherheit)"
                  },
                  fontSize = 13.sp,
                )
              }
            },
            containerColor = Color.White,
          )
        }

        is PdfSaveResult.Failed -> {
          AlertDialog(
            onDismissRequest = { downloadState.value = DownloadState.Idle },
            confirmButton = {
              TextButton(onClick = { downloadState.value = DownloadState.Idle }) {
                Text("OK")
              }
            },
            icon = { Icon(Icons.Default.Warning, contentDescription = null) },
            title = { Text("PDF konnte nicht erstellt werden") },
            text = { Text(result.message) },
            containerColor = Color.White,
          )
        }
      }
    }

    // Idle draws only the button, with no dialog.
    DownloadState.Idle -> {
      // no dialog
    }
  }
}

/**
 * Asks for authentication before a protected document is shown: once when the screen opens and
 * again through the button. Success calls onAuthenticated; a failure or cancel stays on this
 * screen with its message.
 */
@Composable
fun NuvioAuthScreen(
  promptText: String,
  onAuthenticated: () -> Unit,
  onBack: () -> Unit,
) {
  val context = rememberPlatformContext()
  // Null hides the info box. Any text shows it with the failure message from authenticateUser.
  val error = remember { mutableStateOf<String?>(null) }
  // The old error is cleared before each attempt so a retry does not keep showing a stale message
  // while the prompt is open.
  val authenticate = {
    error.value = null
    authenticateUser(context, "Authentifizierung", promptText, onAuthenticated) { error.value = it }
  }
  // With secure documents off this passes at once, so the screen is left straight away.
  LaunchedEffect(Unit) { authenticate() }

  NuvioScreenLayout(title = "Authentifizierung", onBack = onBack) {
    NuvioCard {
      Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        NuvioIconBox(icon = Icons.Default.Fingerprint, boxSize = 64.dp, iconSize = 32.dp)
        Spacer(Modifier.height(12.dp))
        Text(promptText, color = nuvioText, fontSize = 15.sp, textAlign = TextAlign.Center)
      }
    }
    // The box appears only after a failed or cancelled attempt and disappears on the next attempt.
    error.value?.let { NuvioInfoBox(text = it, title = "Authentifizierung fehlgeschlagen") }
    NuvioPrimaryButton(text = "Authentifizieren", icon = Icons.Default.Lock, onClick = authenticate)
  }
}

/**
 * Shows a NuvioPdfContent laid out as PdfWriter draws it: the blue header, the title, each
 * section with its label/value rows and the total, followed by the protected download.
 */
@Composable
fun NuvioPdfPreviewScreen(
  title: String,
  content: NuvioPdfContent,
  onBack: () -> Unit,
) {
  NuvioScreenLayout(title = title, onBack = onBack) {
    // Zero content padding lets the header background reach the card edges. The body below adds
    // its own 16 dp padding.
    NuvioCard(contentPadding = PaddingValues(0.dp)) {
      Text(
        "Nuvio",
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.fillMaxWidth().background(nuvioBlue).padding(horizontal = 16.dp, vertical = 14.dp),
      )
      Column(Modifier.padding(16.dp)) {
        Text(content.title, color = nuvioText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        // The date shown is today's date at composition time, not a date stored in the content.
        Text("Erstellt am " + todayDate().fullLabel + " · Vertrauliches Dokument", color = nuvioMuted, fontSize = 11.sp)
        content.sections.forEach { section ->
          Spacer(Modifier.height(12.dp))
          Text(
            section.title,
            color = nuvioText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth().background(nuvioBackground).padding(8.dp),
          )
          // Each row is destructured into label and value, so rows must provide component1 and
          // component2, as a Pair does.
          section.rows.forEach { (label, value) -> NuvioKeyValueRow(label, value) }
        }
        // Like the PDF, the total is drawn only when both its label and value are given.
        val totalLabel = content.totalLabel
        val totalValue = content.totalValue
        if (totalLabel != null && totalValue != null) {
          Spacer(Modifier.height(12.dp))
          // The total sits on a light blue strip with horizontal padding only, set apart from the
          // plain section rows.
          Column(Modifier.fillMaxWidth().background(nuvioLightBlue).padding(horizontal = 8.dp)) {
            NuvioKeyValueRow(totalLabel, totalValue, bold = true)
          }
        }
      }
    }
    // This screen always uses the primary style, and the download starts from the same content
    // shown in the preview.
    ProtectedPdfDownloadButton(content = content, primary = true)
  }
}
