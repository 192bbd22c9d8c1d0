/*
 * Holds reusable composable lambdas as properties of a single object, so callers share the same
 * empty row slots, a white back-arrow icon with a German content description, and a bright-blue
 * cancel label.
 */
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

object ComposableSingletonsNuvioComponents {

    val emptyTopBarActions: @Composable() (RowScope.() -> Unit) = { }

    val emptyRowContent: @Composable() (RowScope.() -> Unit) = { }

    val backButtonIcon: @Composable() () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück", tint = Color.White) }

    /**
     * The RowScope receiver lets this label be passed straight to any row-scoped content slot,
     * such as a Material button's content.
     */
    val cancelButtonText: @Composable() (RowScope.() -> Unit) = { Text(text = "Abbrechen", color = nuvioBrightBlue, fontSize = 15.sp) }

}
