/*
 * Drives the Alarm Centre of MainActivity under Robolectric, as an onboarded user whose day 1 has
 * been moved into the future with a single Science slot at 07:15. The first test changes the
 * language, a slot's time and a slot's switch, and checks that each change reaches the repository
 * and the screen. It also checks the next-alarm text and the back arrow. The second test presses
 * the three test buttons and checks that each delayed effect appears only after the main looper is
 * advanced.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.time.Duration
import java.time.LocalDate
import online.solmeto.gurustudy.data.model.StudySlotItem
import online.solmeto.gurustudy.service.FloatingStudyReminderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AlarmCenterTest {
    // Day 1 comes first in the schedule; it moves to a date after today and after the plan window.
    private val futureDate = maxOf(LocalDate.parse(today()).plusDays(1).toString(), "2027-02-16")
    private val futureFirstDay = object : ExternalResource() {
        override fun before() {
            val repo = repository()
            // first() requires a non-empty schedule. The update replaces the slots of that first
            // row with the single 07:15 Science slot that the next-alarm text is later expected to
            // name.
            val day1 = repo.getAllSchedules().first()
            repo.updateScheduleItem(day1.copy(date = futureDate, slots = listOf(StudySlotItem(subject = "Science", scheduledTime = "07:15"))))
        }
    }
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The chain runs OnboardedUser, then futureFirstDay, then the compose rule, so the user and
     * the moved day 1 exist before MainActivity launches and reads them.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(futureFirstDay).around(rule)

    /** From the dashboard's quick action. */
    private fun openAlarmCentre() = rule.onNodeWithText("⏰ Alarm Centre").performScrollTo().performClick()

    /**
     * Scrolling first brings nodes below the fold into view; the lookup fails if the text matches
     * no node or several nodes.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test fun userSetsLanguageAndSlotAlarmsAndSeesNextAlarm() {
        openAlarmCentre()
        val repo = repository()
        click("हिन्दी (Hindi)")
        assertEquals("hi", repo.getUserProfile().preferredLanguage)

        // Index 1 takes the second Edit Time button, which the assertion below ties to slot alarm
        // index 1.
        rule.onAllNodesWithText("Edit Time")[1].performScrollTo().performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(7, 45)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs any work queued by the dialog click before the repository is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("07:45", repo.getSlotAlarmTime(1))
        rule.onNodeWithText("07:45").assertExists()

        // Matches the toggle whose sibling is the Slot 3 label; Slot 3 is index 2, and index 1
        // staying enabled shows that only this one switch changed.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Slot 3 alarm"))).performScrollTo().performClick()
        assertFalse(repo.isSlotAlarmEnabled(2))
        assertTrue(repo.isSlotAlarmEnabled(1))

        // performScrollTo fails when no node contains the text, so this line asserts that the
        // next-alarm summary names the moved day 1 at 07:15.
        rule.onNodeWithText("$futureDate at 07:15 (Science)", substring = true).performScrollTo()

        rule.onNodeWithText("←").performClick()
        rule.onNodeWithText("Smart Alarm & Reminder Center").assertDoesNotExist()
        rule.onNodeWithText("Quick Actions").assertExists()
    }

    @Test fun testButtonsFireNotificationAlarmAndOverlay() {
        openAlarmCentre()
        val app = rule.activity.application
        val looper = shadowOf(Looper.getMainLooper())
        // The current plan day sets both the expected notification id (day times 10, slot 0) and
        // the expected subject, taken from the first slot of that day.
        val day = repository().getPlanStatus().dayIndex
        val subject = repository().getScheduleForDay(day)!!.slots[0].subject

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        click("🔔 Trigger Actionable Study Notification (1 sec)")
        // Before the 1 s delay has elapsed, nothing is posted under that id.
        assertNull(notifications.getNotification(day * 10))
        looper.idleFor(Duration.ofSeconds(1))
        // A second idle runs any work that the delayed task itself queued.
        looper.idle()
        val posted = notifications.getNotification(day * 10)
        assertTrue(posted.extras.getString(Notification.EXTRA_TEXT)!!.contains("$subject session"))
        assertEquals(3, posted.actions.size)

        click("⏰ Trigger Full-Screen Alarm (5s Delay)")
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // The button asks for about 5 s; the 3000 to 5000 ms window allows for time spent between
        // the click and this check.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 3000..5000)

        ShadowSettings.setCanDrawOverlays(true)
        val shadowApp: ShadowApplication = shadowOf(app)
        click("📱 Test Floating Reminder Overlay Card (2s)")
        // No service start is queued until the 2 s delay has passed.
        assertNull(shadowApp.peekNextStartedService())
        looper.idleFor(Duration.ofSeconds(2))
        val service = shadowApp.nextStartedService
        assertEquals(FloatingStudyReminderService::class.java.name, service.component!!.className)
        assertEquals("online.solmeto.gurustudy.ACTION_SHOW_FLOATING_REMINDER", service.action)
        assertEquals(day, service.getIntExtra("extra_day_index", 0))
        assertEquals(subject, service.getStringExtra("extra_subject"))
    }
}
