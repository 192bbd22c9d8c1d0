package com.norretra.nuvio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is built once and shared. tracked = false since none captures values or reads state,
 * so none recomposes on its own. Keys must stay distinct among these instances.
 */
internal val lambda752181580Shared = composableLambdaInstance(
    key = 752181580,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "OK")
    }
)

internal val lambda1580572882Shared = composableLambdaInstance(
    key = 1580572882,
    tracked = false,
    block = @Composable fun() {
        // A null contentDescription leaves this check mark without a spoken label for
        // accessibility services.
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            tint = nuvioGreen
        )
    }
)

internal val lambda920209069Shared = composableLambdaInstance(
    key = -920209069,
    tracked = false,
    block = @Composable fun() {
        Text(text = "Antrag gesendet")
    }
)

/**
 * The RowScope receiver lets these be passed as row-based content slots, such as button labels.
 */
internal val lambda959626939Shared = composableLambdaInstance(
    key = 959626939,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "Übernehmen")
    }
)

internal val lambda36459513Shared = composableLambdaInstance(
    key = 36459513,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "Abbrechen")
    }
)
