/*
 * Starts the Android app and shows the Compose UI.
 */
package com.norretra.nuvio

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs with the application context before setContent, so it finishes before App() is
        // first composed, and it runs again whenever the activity is recreated.
        nuvioAndroidStart(applicationContext)
        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
