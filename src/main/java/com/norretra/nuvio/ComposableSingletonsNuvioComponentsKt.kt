@file:Suppress("unused")

package com.norretra.nuvio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Each lambda is built once and shared, so every caller gets the same instance on each
 * composition.
 */
object ComposableSingletonsNuvioComponentsKt {

    /**
     * Empty row content for slots that need a lambda but show nothing.
     */
    val lambda_1269684390Shared: @Composable() (RowScope.() -> Unit) = { }

    val lambda428062994Shared: @Composable() (RowScope.() -> Unit) = { }

    /**
     * Screen readers announce this German label.
     */
    val lambda204950734Shared: @Composable() () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück", tint = Color.White) }

    val lambda_1681306479Shared: @Composable() (RowScope.() -> Unit) = { Text(text = "Abbrechen", color = nuvioBrightBlue, fontSize = 15.sp) }

}
