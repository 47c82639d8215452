/*
 * Tests the profile tab in three ways. Saving a name and accent colour is checked through a pixel
 * read of the header, and a blank name is refused. Dark mode and language must survive activity
 * recreation. Exported backup JSON must restore data after a reset and a new onboarding, while a
 * backup lacking profile and schedules is rejected. The helpers find the tab by index, scroll
 * before clicking, and pick text fields by their label.
 */
package online.solmeto.gurustudy

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import online.solmeto.gurustudy.data.model.MistakeItem
import androidx.compose.ui.test.performTextInput
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    private fun openProfile() = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[4].performClick()
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * hasSetTextAction restricts the match to the editable field with this label, so plain text
     * with the same words is skipped.
     */
    private fun type(field: String, text: String) = rule.onNode(hasSetTextAction() and hasText(field)).performScrollTo().performTextReplacement(text)

    // The header is drawn in the theme's primary colour: read it just left of the name.
    private fun headerColor(name: String): Int {
        // Excluding editable nodes picks the header's name text, not the name field holding the
        // same string.
        val bounds = rule.onNode(hasText(name) and !hasSetTextAction()).performScrollTo().fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        // Draws the decor view into an ARGB bitmap so pixel colours can be read.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Samples 4 pixels left of the name's left edge at its vertical centre, which lands on the
        // header background rather than on the glyphs.
        return bitmap.getPixel(bounds.left.toInt() - 4, bounds.center.y.toInt())
    }

    /**
     * Native graphics mode makes the drawn bitmap hold real colours for headerColor.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun savingNameAndAccentStoresThemAndRethemesEmptyNameRefused() {
        openProfile()
        assertEquals(RoyalBlue.toArgb(), headerColor("Asha Verma"))
        // Two spaces: a whitespace-only name is refused like an empty one, and the stored name
        // stays unchanged.
        type("Full Name", "  ")
        tap("Save Profile")
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast())
        assertEquals("Asha Verma", repository().getUserProfile().fullName)

        type("Full Name", "Ravi Kumar")
        tap("Emerald Green")
        tap("Save Profile")
        assertEquals("Ravi Kumar", repository().getUserProfile().fullName)
        // The accent is stored as a key string, and the header is redrawn in the matching theme
        // colour.
        assertEquals("emerald_green", repository().getAccentColor())
        assertEquals(EmeraldGreen.toArgb(), headerColor("Ravi Kumar"))
    }

    @Test fun darkModeAndLanguagePersistAcrossNewActivity() {
        openProfile()
        // The first toggleable node on the profile is the dark mode switch that is turned on here.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        tap("हिन्दी")
        rule.activityRule.scenario.recreate()
        openProfile()
        // The switch reads on after recreation, and both the profile's preferred language and the
        // separate language setting hold "hi".
        rule.onNode(isToggleable()).performScrollTo().assertIsOn()
        rule.onNodeWithText("हिन्दी").assertIsSelected()
        assertEquals("hi", repository().getUserProfile().preferredLanguage)
        assertEquals("hi", repository().getLanguage())
    }

    @Test fun exportResetOnboardAgainAndImportBringBackTheData() {
        val repo = repository()
        // The third schedule is marked Completed, together with one mistake, so that the reset and
        // the restore can both be seen.
        val day = repo.getAllSchedules()[2].dayIndex
        repo.updateScheduleStatus(day, "Completed")
        // The mistake with id m1 is dated today and goes into the exported backup.
        repo.addMistake(MistakeItem("m1", "Science", "Light", "Focal length of a plane mirror?", "0", "Infinity", "", today()))
        openProfile()
        tap("Export Backup")
        // The started activity wraps the send intent in EXTRA_INTENT, the way a chooser does. The
        // inner intent carries the JSON text.
        @Suppress("DEPRECATION")
        val send = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val json = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The exported JSON is also shown on screen.
        rule.onNodeWithText(json).assertExists()

        tap("Reset All Data")
        // Confirms the reset in its dialog, which returns the app to the welcome screen.
        rule.onNodeWithText("Reset").performClick()
        rule.onNodeWithText("Let’s Go →").assertExists()
        assertTrue(repo.getAllMistakes().isEmpty())
        // Reset clears both the mistakes and the completed status of the marked day.
        assertNotEquals("Completed", repo.getAllSchedules().first { it.dayIndex == day }.status)

        // Onboarded again as someone new
        rule.onNodeWithText("Let’s Go →").performClick()
        rule.onNodeWithText("Full Name").performTextInput("Neha Singh")
        rule.onNodeWithText("Start My Mission").performScrollTo().performClick()
        openProfile()
        // This JSON parses but has neither profile nor schedules, so it is refused with a toast
        // and the new user's profile stays.
        type("Paste backup JSON", """{"appVersion":"2.0.0","mistakes":[]}""")
        tap("Import Backup")
        assertEquals("Invalid backup: no profile or schedules found", ShadowToast.getTextOfLatestToast())
        assertEquals("Neha Singh", repo.getUserProfile().fullName)

        type("Paste backup JSON", json)
        tap("Import Backup")
        // Importing the exported JSON brings back the original name, the Completed day and the m1
        // mistake.
        rule.onNode(hasText("Asha Verma") and !hasSetTextAction()).assertExists()
        assertEquals("Completed", repo.getAllSchedules().first { it.dayIndex == day }.status)
        assertEquals(listOf("m1"), repo.getAllMistakes().map { it.id })
    }
}
