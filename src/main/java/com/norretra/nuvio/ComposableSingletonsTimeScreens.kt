/*
 * Holds two top-level composable lambdas that draw back and forward arrow icons, so screens can
 * pass the same instances into icon slots.
 */
package com.norretra.nuvio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val backIcon: (@Composable () -> Unit) =
        @Composable {
            Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = "Zurück",
            )
        }

val forwardIcon: (@Composable () -> Unit) =
        @Composable {
            Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "Weiter",
            )
        }
