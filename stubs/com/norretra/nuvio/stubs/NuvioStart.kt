package com.norretra.nuvio.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.norretra.nuvio.MainActivity
import com.norretra.nuvio.NuvioServerAdresse
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * START of the app on this machine, where Android runs under Robolectric. Not a test (its name
 * does not end in Test); run it with `mvn -B test -Dtest=NuvioStart`. It starts the portal
 * stand-in on loopback with a new invitation code, points NuvioServerAdresse.basis at it,
 * registers the keystore stand-in, launches MainActivity, prints the texts of the first screen and
 * saves a screenshot of it as target/nuvio-start.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class NuvioStart {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        AndroidKeyStoreStandIn.registrieren()
        PortalStandIn().use { portal ->
            val code = portal.einladung("10001")
            println("Portal-Stand-in läuft auf ${portal.basis} (Firma ${portal.firmaPfad}), Einladungscode: $code")
            NuvioServerAdresse.basis = portal.basis
            // Robolectric creates no manifest providers; Compose resources need this one.
            Robolectric.setupContentProvider(AndroidContextProvider::class.java)
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                compose.waitForIdle()
                println("Texte des ersten Bildschirms:")
                texte(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
                scenario.onActivity { activity ->
                    val ansicht = activity.window.decorView
                    val bild = Bitmap.createBitmap(ansicht.width, ansicht.height, Bitmap.Config.ARGB_8888)
                    ansicht.draw(Canvas(bild))
                    val datei = File("target/nuvio-start.png").absoluteFile
                    datei.parentFile.mkdirs()
                    datei.outputStream().use { bild.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Bildschirmfoto: $datei")
                }
            }
        }
    }

    private fun texte(knoten: SemanticsNode): List<String> = buildList {
        knoten.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        knoten.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() }?.let { add("[$it]") }
        knoten.children.forEach { addAll(texte(it)) }
    }
}
