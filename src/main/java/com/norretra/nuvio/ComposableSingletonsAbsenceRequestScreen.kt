/*
 * Holds stateless composable lambdas for the absence request screen: a check icon tinted
 * nuvioGreen, a title and three button labels. Each is built once as a top-level value, so the
 * same instance is reused on every recomposition.
 */
package com.norretra.nuvio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The RowScope receiver makes the label lambdas fit Material button content slots, which expect
 * RowScope content.
 */
internal val absenceOkButtonContent = composableLambdaInstance(
    key = 752181580,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "OK")
    }
)

internal val absenceSentIcon = composableLambdaInstance(
    key = 1580572882,
    tracked = false,
    block = @Composable fun() {
        // A null contentDescription makes accessibility services treat the icon as decorative.
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            tint = nuvioGreen
        )
    }
)

internal val absenceSentTitle = composableLambdaInstance(
    key = -920209069,
    tracked = false,
    block = @Composable fun() {
        Text(text = "Antrag gesendet")
    }
)

internal val absenceApplyButtonContent = composableLambdaInstance(
    key = 959626939,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "Übernehmen")
    }
)

internal val absenceCancelButtonContent = composableLambdaInstance(
    key = 36459513,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(text = "Abbrechen")
    }
)
