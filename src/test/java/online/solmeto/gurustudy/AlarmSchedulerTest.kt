/*
 * Checks AlarmScheduler against Robolectric's shadow AlarmManager, using days dated relative to
 * today. Each alarm's PendingIntent request code is read as day index times 10 plus slot index,
 * which lets the tests tell alarms apart and check cancellation by day. The tests cover fixed-time
 * slot alarms, chained sequential slot times and the next-upcoming-alarm text.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale
import online.solmeto.gurustudy.alarm.AlarmScheduler
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.StudySlotItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val scheduler = AlarmScheduler(context)
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private fun date(offset: Long) = LocalDate.parse(today()).plusDays(offset).toString()
    /**
     * Parses in the default time zone, giving epoch millis comparable with the alarms' trigger
     * times.
     */
    private fun millis(date: String, time: String) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("$date $time")!!.time
    /**
     * Every test day has the subject Maths; each slot carries its own subject, time and duration.
     */
    private fun day(index: Int, date: String, vararg slots: StudySlotItem) =
        StudyScheduleItem(dayIndex = index, date = date, subject = "Maths", slots = slots.toList())

    /** Request code and trigger time of each alarm set, soonest first. */
    private fun scheduled() = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode to it.triggerAtMs }.sortedBy { it.second }

    @Test fun slotAlarmsUseDayTimesTenPlusSlotSkipPastDaysAndCancelByDay() {
        val tomorrow = date(1)
        scheduler.scheduleStudyAlarm(day(3, tomorrow, StudySlotItem(scheduledTime = "08:00"), StudySlotItem(scheduledTime = "09:30")), "Asha")
        scheduler.scheduleStudyAlarm(day(4, date(2), StudySlotItem(scheduledTime = "07:00")), "Asha")
        // Yesterday's 23:59 slot is already past, so day 2 must add no alarm.
        scheduler.scheduleStudyAlarm(day(2, date(-1), StudySlotItem(scheduledTime = "23:59")), "Asha")
        // Codes 30 and 31 are day 3's slots 0 and 1, and 40 is day 4's slot 0, sorted by trigger
        // time.
        assertEquals(
            listOf(30 to millis(tomorrow, "08:00"), 31 to millis(tomorrow, "09:30"), 40 to millis(date(2), "07:00")),
            scheduled()
        )

        // Cancelling day 3 removes both of its slot alarms, leaving only 40.
        scheduler.cancelAlarm(3)
        assertEquals(listOf(40), scheduled().map { it.first })
    }

    @Test fun sequentialAlarmsFollowSlotMinutesPlusBreakWith45ForASlotWithoutMinutes() {
        val item = day(5, date(0), StudySlotItem(durationMinutes = 30), StudySlotItem(durationMinutes = 0), StudySlotItem(durationMinutes = 60))
        // Start at 06:00 with a 10 minute break: 06:00 plus 30 plus 10 gives 06:40; the 0 minute
        // slot counts as 45, so 06:40 plus 45 plus 10 gives 07:35.
        val times = scheduler.scheduleSequentialStudyAlarms(item, "Asha", 6, 0, 10)
        assertEquals(listOf("06:00", "06:40", "07:35"), times)
        assertEquals(times, item.slots.map { it.scheduledTime })
        // The computed times are written both into the item's slots and to the repository's slot
        // alarm times for indexes 0 to 2.
        assertEquals(times, (0..2).map { repository().getSlotAlarmTime(it) })
        // Only the times still ahead today are set.
        val now = System.currentTimeMillis()
        // The expectation follows the clock: times already past today are dropped, and the
        // remaining alarms use codes 50 plus the slot index.
        val ahead = times.withIndex().filter { millis(date(0), it.value) > now }
        assertEquals(ahead.map { 50 + it.index to millis(date(0), it.value) }, scheduled())
    }

    @Test fun nextUpcomingAlarmSkipsDisabledCompletedAndPastSlots() {
        val schedules = listOf(
            day(1, date(-1), StudySlotItem(subject = "Past", scheduledTime = "23:59")),
            day(2, date(1), StudySlotItem(subject = "Disabled day", scheduledTime = "06:00")).apply { alarmEnabled = false },
            day(3, date(1), StudySlotItem(subject = "Done day", scheduledTime = "06:00")).apply { status = "Completed" },
            day(
                4, date(2),
                StudySlotItem(subject = "Off", scheduledTime = "06:00", alarmEnabled = false),
                StudySlotItem(subject = "Done", scheduledTime = "06:30", completed = true),
                StudySlotItem(subject = "Science", scheduledTime = "07:00")
            )
        )
        // Day 1 is past, day 2's alarm is off and day 3 is Completed; on day 4 the first slot is
        // off and the second is done, so the 07:00 Science slot wins.
        assertEquals("${date(2)} at 07:00 (Science)", scheduler.getNextUpcomingAlarmTime(schedules))
        // Without day 4, no slot qualifies and the result is null.
        assertNull(scheduler.getNextUpcomingAlarmTime(schedules.take(3)))
    }
}
