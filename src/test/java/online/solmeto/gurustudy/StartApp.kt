package online.solmeto.gurustudy

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import online.solmeto.gurustudy.stubs.AiStubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here (README): MainActivity from the manifest's launcher intent on fresh app data,
 * drawn with native graphics; prints the texts on the screen and writes it to target/screen.png.
 * Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val context = ApplicationProvider.getApplicationContext<GuruStudyApp>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The AI helper talks to the in-process stand-in of the Gemini API (stubs/).
        val ai = AiStubServer()
        System.setProperty(AiStubServer.BASE_URL_PROPERTY, ai.baseUrl)
        ActivityScenario.launch<MainActivity>(launch).use { scenario ->
            rule.waitForIdle()
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().forEach { node ->
                    node.config[SemanticsProperties.Text].forEach { println("SCREEN: $it") }
                }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("SCREEN: written target/screen.png (${view.width}x${view.height})")
            }
        }
        ai.close()
    }
}
