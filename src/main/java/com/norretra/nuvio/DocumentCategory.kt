/*
 * Enum of the two document groups, each with a title, a one-line explanation and an icon. The
 * declaration order is the order that values() and ordinal reflect.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Shield
import androidx.compose.ui.graphics.vector.ImageVector

enum class DocumentCategory(val title: String, val subtitle: String, val icon: ImageVector) {
    TAX_CERTIFICATE(
        title = "Lohnsteuerbescheinigungen",
        subtitle = "Jährliche Bescheinigungen deiner steuerpflichtigen Bezüge",
        icon = Icons.Default.Description
    ),
    SOCIAL_SECURITY(
        title = "DEÜV-Meldungen",
        subtitle = "Sozialversicherungs-Meldungen (z. B. Jahresmeldung)",
        icon = Icons.Default.Shield
    )
}
