/*
 * Starts MainActivity on a phone reset by TestPortal.neuesGeraet. It checks that the first screen
 * offers connecting the phone and redeeming a code, and that NuvioSitzung and NuvioSettings start
 * at their default values.
 */
package com.norretra.nuvio

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Der Start: MainActivity auf einem neuen Handy. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * An empty rule, because ActivityScenario launches the activity here and the rule sets no
     * content of its own.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** Ein neues Handy zeigt die Einladung; die Einstellungen haben ihre Standardwerte. */
    @Test
    fun neuesHandyZeigtDieEinladung() {
        // This must come before the launch, so the activity starts with an empty keystore and with
        // NuvioSitzung's in-memory state cleared.
        TestPortal.neuesGeraet()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Handy verbinden").assertExists()
            compose.onNodeWithText("Code einlösen").assertExists()
            assertEquals(ZugangSchritt.EINLADUNG, NuvioSitzung.schritt)
            assertEquals(NuvioSettings.DEFAULT_PDF_PASSWORD, NuvioSettings.pdfPassword)
            assertEquals("de", NuvioSettings.language)
        }
    }
}
