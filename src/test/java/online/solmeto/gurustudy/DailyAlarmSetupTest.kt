/*
 * Checks the daily alarm prompt that appears at launch. It must list the current plan day's slots.
 * "Later" must record today as prompted without setting alarms. After the stored date is cleared,
 * a chosen start time plus "Set Alarms" must schedule one alarm per slot in sequence. A final
 * recreate confirms the prompt stays away once it has been answered today.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DailyAlarmSetupTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * promptDone = false leaves the prompt due, so the dialog shows on the first launch.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser(promptDone = false)).around(rule)

    /**
     * Sorting trigger times makes the comparison ignore the order in which alarms were set.
     */
    private fun alarmTimes() =
        shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { it.triggerAtTime }.sorted()

    @Test fun laterThenConfirmSetsSequentialAlarmsOncePerDay() {
        val repo = repository()
        // The prompt lists the slots of the day that the plan status points to.
        val day = repo.getAllSchedules().first { it.dayIndex == repo.getPlanStatus().dayIndex }
        rule.onNodeWithText("Good day, Asha Verma! 👋").assertExists()
        day.slots.forEach { slot ->
            listOf(slot.subject, slot.topic, "${slot.durationMinutes} min").forEach {
                // Matches are limited to nodes inside a dialog. The first match is enough, since
                // one text such as a subject can appear for more than one slot.
                rule.onAllNodes(hasText(it) and hasAnyAncestor(isDialog())).onFirst().assertExists()
            }
        }

        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Set Alarms").assertDoesNotExist()
        // Even "Later" stores today, which is what keeps the prompt from returning the same day.
        assertEquals(today(), repo.getLastDailyAlarmPromptDate())
        assertEquals(emptyList<Long>(), alarmTimes())

        // As on the next day: the prompt comes back.
        repo.setLastDailyAlarmPromptDate("")
        // A 10 minute break between subjects sets the spacing the expected times below add after
        // each slot.
        repo.setInterSubjectBreakMins(10)
        rule.activityRule.scenario.recreate()
        // Starting two minutes ahead keeps the first slot's alarm in the future when alarms are
        // checked.
        val start = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        val (h, m) = start.get(Calendar.HOUR_OF_DAY) to start.get(Calendar.MINUTE)
        rule.onNodeWithText("Change Time").performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(h, m)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper delivers the picker's result so the new time is composed before
        // its text is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val hhmm = "%02d:%02d".format(h, m)
        rule.onNodeWithText(hhmm).assertExists()
        rule.onNodeWithText("Set Alarms").performClick()

        // Each slot starts after the previous one's minutes plus the break, on today's date;
        // times already past (after midnight wraps to today's early hours) are dropped.
        val now = System.currentTimeMillis()
        val slotTime = start.clone() as Calendar
        // Example: a start of 18:02 with slots of 45 and 30 minutes gives 18:02, then 18:57 (18:02
        // + 45 + 10), then 19:37. Each time is set on today's date with seconds and milliseconds
        // zeroed.
        val expected = day.slots.map {
            val at = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, slotTime.get(Calendar.HOUR_OF_DAY)); set(Calendar.MINUTE, slotTime.get(Calendar.MINUTE))
                set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // slotTime advances after the current slot's time is read, so the first slot gets the
            // picked start unchanged.
            slotTime.add(Calendar.MINUTE, it.durationMinutes + 10)
            at
        }.filter { it > now }
        assertEquals(expected.sorted(), alarmTimes())
        // The picked time is also stored as the default study start time.
        assertEquals(hhmm, repo.getDefaultStudyStartTime())
        assertEquals(today(), repo.getLastDailyAlarmPromptDate())

        rule.activityRule.scenario.recreate()
        // A relaunch on the same day keeps the prompt hidden.
        rule.onNodeWithText("Set Alarms").assertDoesNotExist()
    }
}
