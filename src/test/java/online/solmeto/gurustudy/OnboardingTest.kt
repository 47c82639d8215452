/*
 * Takes a fresh user through onboarding. An empty name is refused with a toast. After that, the
 * filled fields and chosen options must produce the stored profile, alarms for the first seven
 * plan days, and a home screen that survives recreation. An inline ExternalResource moves the
 * first eight plan days into the future before launch, so their slot times can still fire.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import online.solmeto.gurustudy.data.model.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    /** A fresh user whose plan days 1–8 lie in the future, so the first week's alarms are all due. */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val repo = repository()
            // Five years past the current year keeps the dates in the future on any run. The
            // format puts day n on January n of that year, for example day 3 on the 3rd.
            val year = Calendar.getInstance().get(Calendar.YEAR) + 5
            repo.getAllSchedules().take(8).forEach { repo.updateScheduleItem(it.copy(date = "%d-01-%02d".format(year, it.dayIndex))) }
        }
    }).around(rule)

    @Test fun newUserFillsProfileAndGetsFirstWeekAlarms() {
        rule.onNodeWithText("Let’s Go →").performClick()
        rule.onNodeWithText("Start My Mission").performScrollTo().performClick()
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast())
        // The refused save leaves the user not onboarded.
        assertFalse(repository().isOnboarded())

        rule.onNodeWithText("Full Name").performScrollTo().performTextInput("Ravi Kumar")
        rule.onNodeWithText("Date of Birth (DD/MM/YYYY)").performTextInput("05/03/2011")
        rule.onNodeWithText("School").performTextInput("DPS Pune")
        // Replacement rather than input, so any text already in the Section field is overwritten
        // with "B".
        rule.onNodeWithText("Section").performTextReplacement("B")
        // Clicked in order: the Hindi language option, 180 minutes, Course B, then the submit
        // button.
        listOf("हिन्दी", "180 min", "Course B", "Start My Mission").forEach { rule.onNodeWithText(it).performScrollTo().performClick() }

        rule.onNode(hasText("Home") and isSelectable()).assertExists()
        // The profile holds the entered text, the fixed class value, "hi" for the Hindi choice,
        // 180 minutes and Course B, with the onboarded flag set.
        assertEquals(UserProfile("Ravi Kumar", "05/03/2011", "Class 10th", "B", "DPS Pune", "hi", 180, "Course B", isOnboarded = true),
            repository().getUserProfile())

        val now = System.currentTimeMillis()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // Only days 1–7 are expected even though eight were moved, so an alarm for day 8 would
        // break the equality. Times already past are dropped.
        val expected = repository().getAllSchedules().filter { it.dayIndex <= 7 }
            .flatMap { d -> d.slots.map { fmt.parse("${d.date} ${it.scheduledTime}")!!.time } }.filter { it > now }.sorted()
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // The non-empty check stops the equality from passing with both lists empty.
        assertTrue(expected.isNotEmpty())
        assertEquals(expected, alarms.map { it.triggerAtTime }.sorted())

        rule.activityRule.scenario.recreate()
        rule.onNode(hasText("Home") and isSelectable()).assertExists()
        // After recreation the welcome and profile form stay gone and the home tab shows.
        rule.onNodeWithText("Let’s Go →").assertDoesNotExist()
        rule.onNodeWithText("Start My Mission").assertDoesNotExist()
    }
}
