/*
 * Robolectric UI tests open MainActivity straight on the study timer for the first slot of today's
 * schedule, with a one-minute duration. They drive the Compose timer with the rule's main clock
 * and then read the repository to check the stored sessions and slot state. The profile rule runs
 * outside the compose rule, so an onboarded profile is saved before any activity starts.
 */
package online.solmeto.gurustudy

import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import online.solmeto.gurustudy.service.FloatingStudyReminderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class StudyTimerTest {
    private val rule = createEmptyComposeRule()
    /**
     * The outer rule runs first, so the profile exists and today's alarm prompt is already marked
     * shown when the timer opens.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    /**
     * Lazy, so today's schedule is read only after the profile rule has run; the test fails at
     * once if today has no schedule.
     */
    private val day by lazy { repository().getTodaySchedule()!! }

    private fun launch() {
        // DURATION 1 sets a one-minute timer, which is why 01:00 is expected below.
        ActivityScenario.launch<MainActivity>(
            Intent(app, MainActivity::class.java).putExtra("NAVIGATE_TO", "STUDY_TIMER")
                .putExtra("SUBJECT", day.slots[0].subject).putExtra("CHAPTER", day.slots[0].chapter).putExtra("DURATION", 1)
        )
        rule.onNodeWithText(day.slots[0].chapter).assertExists()
        rule.onNodeWithText("01:00").assertExists()
    }

    /**
     * The button is scrolled into view first, since it may be below the visible part of the
     * screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun runOut(minutes: Int = 1) {
        click("▶ Start")
        // One extra second makes sure the last tick has passed before the completion banner is
        // checked.
        rule.mainClock.advanceTimeBy(minutes * 60_000L + 1_000)
        rule.onNodeWithText("🎉 Focus Session Completed!").assertExists()
    }

    private fun slotDone() = repository().getScheduleForDay(day.dayIndex)!!.slots[0].completed

    @Test fun runningOutStoresSessionAndContinuedSlotsCompleteTheDay() {
        launch()
        runOut()
        val session = repository().getAllFocusSessions().single()
        assertEquals(day.slots[0].subject to 1, session.subject to session.durationMinutes)
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText(day.slots[1].subject).assertExists()
        // The second slot runs for its own stored duration rather than the one-minute extra.
        runOut(day.slots[1].durationMinutes)
        rule.onNodeWithText("Finish For Now").performClick()
        val saved = repository().getScheduleForDay(day.dayIndex)!!
        assertEquals(listOf(true, true) to "Completed", saved.slots.map { it.completed } to saved.status)
    }

    @Test fun finishForNowMarksSlotDone() {
        launch()
        runOut()
        rule.onNodeWithText("Finish For Now").performClick()
        assertTrue(slotDone())
    }

    @Test fun completeChapterMarksSlotDone() {
        launch()
        click("✓ Complete Chapter")
        assertTrue(slotDone())
    }

    @Test fun customDurationAndZenMode() {
        launch()
        // "50" is applied, then the dialog is opened again for the non-numeric "abc", which Apply
        // must not accept, so the dialog stays open.
        for (input in listOf("50", "abc")) {
            click("Custom...")
            rule.onNode(hasSetTextAction()).performTextInput(input)
            rule.onNodeWithText("Apply").performClick()
        }
        rule.onNodeWithText("Set Custom Timer Duration").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("50:00").assertExists()
        click("🧘 Zen Mode")
        rule.onNodeWithText("✓ Complete Chapter").assertDoesNotExist()
        rule.onNodeWithText("Exit Zen").performClick()
        rule.onNodeWithText("✓ Complete Chapter").assertExists()
    }

    @Test fun floatingTimerNeedsOverlayPermission() {
        launch()
        click("⚡ Floating Timer (Over Other Apps)")
        // Without overlay permission, the first click opens the system screen for granting it
        // instead of the service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)

        ShadowSettings.setCanDrawOverlays(true)
        click("⚡ Floating Timer (Over Other Apps)")
        val service = deliverServiceStart()
        assertEquals(GuruStudyApp.TIMER_CHANNEL_ID, shadowOf(service.get()).lastForegroundNotification.channelId)
        click("▶ Start")
        // After 1.5 s one second has gone, so the overlay should show 00:59.
        rule.mainClock.advanceTimeBy(1_500)
        deliverServiceStart(service)
        assertTrue((overlays().single() as TextView).text.contains("00:59"))
    }
}
