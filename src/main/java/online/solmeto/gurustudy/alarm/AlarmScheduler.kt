/*
 * Turns study days and their slots into AlarmManager alarms that broadcast to StudyAlarmReceiver,
 * and also cancels them and reports the next one. The public methods choose a time, subject,
 * chapter and duration for each slot from the slot, the day item or per-slot preferences. They
 * pass these to scheduleExactAlarm, which parses the date and time, skips times already past, and
 * registers either an alarm clock or an inexact wake-up alarm. Each slot alarm is keyed by request
 * code dayIndex * 10 + slotIndex, and cancelSlotAlarm rebuilds the same code and action to find
 * it. Snooze and test alarms use request codes outside that scheme.
 */
package online.solmeto.gurustudy.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import online.solmeto.gurustudy.MainActivity
import online.solmeto.gurustudy.data.local.PreferencesManager
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.StudySlotItem

class AlarmScheduler(private val context: Context) {

    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Preferences store alarm times and on/off flags keyed only by slot index, so one stored time
     * for slot 1 applies to slot 1 of every day.
     */
    private val prefs = PreferencesManager(context)

    /**
     * Keys under which every study alarm broadcast carries its day, slot and study details.
     */
    companion object {
        const val EXTRA_DAY_INDEX = "extra_day_index"
        const val EXTRA_SLOT_INDEX = "extra_slot_index"
        const val EXTRA_STUDENT_NAME = "extra_student_name"
        const val EXTRA_SUBJECT = "extra_subject"
        const val EXTRA_CHAPTER = "extra_chapter"
        const val EXTRA_DURATION = "extra_duration"
    }

    /**
     * Schedules an alarm for a specific slot inside a day
     */
    fun scheduleSlotAlarm(item: StudyScheduleItem, slotIndex: Int, studentName: String) {
        // A slot index past the end of the list gives null, and then all values below fall back to
        // day-level or preference values.
        val slot = item.slots.getOrNull(slotIndex)

        // Time is chosen in order: the slot's scheduledTime, then the start of a range in
        // slot.time, then the stored preference. For example, "07:30 - 08:15" splits on "-" and
        // yields "07:30".
        val timeStr = when {
            slot != null && slot.scheduledTime.isNotBlank() -> slot.scheduledTime
            slot != null && slot.time.contains(":") -> slot.time.split("-").firstOrNull()?.trim()?.take(5) ?: prefs.getSlotAlarmTime(slotIndex)
            else -> prefs.getSlotAlarmTime(slotIndex)
        }

        val subj = slot?.subject?.takeIf { it.isNotBlank() } ?: item.subject
        val chap = slot?.topic?.takeIf { it.isNotBlank() } ?: slot?.chapter?.takeIf { it.isNotBlank() } ?: item.chapterTitle
        // Without a slot, a quarter of the day's minutes is used, with a floor of 30: 100 minutes
        // gives 25, which is raised to 30.
        val dur = slot?.durationMinutes ?: (item.estimatedMinutes / 4).coerceAtLeast(30)

        scheduleExactAlarm(item.dayIndex, slotIndex, item.date, timeStr, studentName, subj, chap, dur)
    }

    /**
     * Schedules all slot-specific alarms for a given study day
     */
    fun scheduleStudyAlarm(item: StudyScheduleItem, studentName: String) {
        // A disabled or completed day cancels its alarms instead of scheduling any.
        if (!item.alarmEnabled || item.status == "Completed") {
            cancelAlarm(item.dayIndex)
            return
        }
        
        if (item.slots.isNotEmpty()) {
            for ((index, slot) in item.slots.withIndex()) {
                // A slot is scheduled only if both its own flag and the stored per-index flag are
                // on and it is not completed; otherwise any alarm left from earlier is cancelled.
                if (!slot.alarmEnabled || !prefs.isSlotAlarmEnabled(index) || slot.completed) {
                    cancelSlotAlarm(item.dayIndex, index)
                    continue
                }
                scheduleSlotAlarm(item, index, studentName)
            }
        } else {
            // A day without slots gets one alarm under slot index 0, at 06:00 when no time is set.
            scheduleExactAlarm(
                dayIndex = item.dayIndex,
                slotIndex = 0,
                dateStr = item.date,
                timeStr = item.scheduledTime.ifBlank { "06:00" },
                studentName = studentName,
                subject = item.subject,
                chapter = item.chapterTitle,
                duration = item.estimatedMinutes
            )
        }
    }

    /**
     * Schedules today's slots back to back, starting at the given time and
     * leaving a break between consecutive slots. Returns the calculated start times.
     */
    fun scheduleSequentialStudyAlarms(
        item: StudyScheduleItem,
        studentName: String,
        startHour: Int,
        startMinute: Int,
        breakMins: Int = 5
    ): List<String> {
        val currentCal = Calendar.getInstance()
        // This date is used only in the no-slot branch below; the slot branch takes its dates from
        // the running calendar.
        val today = String.format("%04d-%02d-%02d", currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH) + 1, currentCal.get(Calendar.DAY_OF_MONTH))

        val calculatedTimes = mutableListOf<String>()
        // The running calendar starts today at the given hour and minute and moves forward by each
        // slot's duration plus the break.
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, startHour)
            set(Calendar.MINUTE, startMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        if (item.slots.isNotEmpty()) {
            for ((idx, slot) in item.slots.withIndex()) {
                // The date comes from the running calendar too, so a slot pushed past midnight
                // rings at its early hour on the next day.
                val hhmm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
                val slotDate = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
                // The computed time is written into the slot object and into preferences, so later
                // calls to scheduleStudyAlarm and getNextUpcomingAlarmTime see it.
                slot.scheduledTime = hhmm
                slot.alarmEnabled = true
                
                prefs.setSlotAlarmTime(idx, hhmm)
                prefs.setSlotAlarmEnabled(idx, true)
                // Times are collected even when scheduleExactAlarm skips them for being in the
                // past, so the returned list can name slots that got no alarm.
                calculatedTimes.add(hhmm)

                val sub = slot.subject.takeIf { it.isNotBlank() } ?: item.subject
                val chp = slot.topic.takeIf { it.isNotBlank() } ?: slot.chapter.takeIf { it.isNotBlank() } ?: item.chapterTitle
                // A duration of zero or less counts as 45 minutes, both for the alarm and for the
                // gap to the next slot.
                val dur = if (slot.durationMinutes > 0) slot.durationMinutes else 45

                scheduleExactAlarm(
                    dayIndex = item.dayIndex,
                    slotIndex = idx,
                    dateStr = slotDate,
                    timeStr = hhmm,
                    studentName = studentName,
                    subject = sub,
                    chapter = chp,
                    duration = dur
                )

                // With start 18:00, durations 45 and 30 and a 5-minute break, slots start at 18:00
                // and 18:50.
                cal.add(Calendar.MINUTE, dur + breakMins)
            }
        } else {
            val hhmm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
            calculatedTimes.add(hhmm)

            scheduleExactAlarm(
                dayIndex = item.dayIndex,
                slotIndex = 0,
                dateStr = today,
                timeStr = hhmm,
                studentName = studentName,
                subject = item.subject,
                chapter = item.chapterTitle,
                duration = item.estimatedMinutes
            )
        }
        return calculatedTimes
    }

    /**
     * Silently does nothing when the date is not three dash-separated parts, the time has no
     * colon, or the moment is not in the future; in those cases an existing alarm for the same
     * code is left as it is.
     */
    private fun scheduleExactAlarm(
        dayIndex: Int,
        slotIndex: Int,
        dateStr: String,
        timeStr: String,
        studentName: String,
        subject: String,
        chapter: String,
        duration: Int
    ) {
        val calendar = Calendar.getInstance()
        val dateParts = dateStr.split("-")
        // Anything after the first space is dropped, so "07:30 PM" is read as hour 7, minute 30.
        // Non-numeric parts make toInt throw NumberFormatException out of this method.
        val timeParts = timeStr.trim().split(" ")[0].split(":")
        
        if (dateParts.size != 3 || timeParts.size < 2) return

        calendar.set(Calendar.YEAR, dateParts[0].toInt())
        calendar.set(Calendar.MONTH, dateParts[1].toInt() - 1)
        calendar.set(Calendar.DAY_OF_MONTH, dateParts[2].toInt())
        calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
        calendar.set(Calendar.MINUTE, timeParts[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val triggerTime = calendar.timeInMillis
        if (triggerTime <= System.currentTimeMillis()) return

        // Day 3, slot 2 gives request code 32. The same code, action and component let a later
        // call replace this alarm or cancel it.
        val requestCode = dayIndex * 10 + slotIndex
        val alarmIntent = Intent(context, StudyAlarmReceiver::class.java).apply {
            action = "online.solmeto.gurustudy.ACTION_STUDY_ALARM"
            putExtra(EXTRA_DAY_INDEX, dayIndex)
            putExtra(EXTRA_SLOT_INDEX, slotIndex)
            putExtra(EXTRA_STUDENT_NAME, studentName)
            putExtra(EXTRA_SUBJECT, subject)
            putExtra(EXTRA_CHAPTER, chapter)
            putExtra(EXTRA_DURATION, duration)
        }

        // FLAG_UPDATE_CURRENT lets a reschedule under the same code replace the stored extras;
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12.
        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val operationPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, pendingIntentFlags)

        // This is the show intent of the alarm clock, which opens the app's study timer with this
        // slot's details. It shares the request code with the broadcast without clashing, because
        // activity and broadcast PendingIntents are kept apart.
        val showIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("NAVIGATE_TO", "STUDY_TIMER")
            putExtra("SUBJECT", subject)
            putExtra("CHAPTER", chapter)
            putExtra("DURATION", duration)
        }

        val showPendingIntent = PendingIntent.getActivity(context, requestCode, showIntent, pendingIntentFlags)
        val alarmClockInfo = AlarmManager.AlarmClockInfo(triggerTime, showPendingIntent)

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Below Android 12 no exact alarm permission is needed
                alarmManager.setAlarmClock(alarmClockInfo, operationPendingIntent)
            } else {
                // Android 12 and above requires exact alarm permission checks
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setAlarmClock(alarmClockInfo, operationPendingIntent)
                } else {
                    // Without exact-alarm rights this falls back to an inexact alarm, which the
                    // system may deliver late.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
                }
            }
        } catch (e: SecurityException) {
            // Graceful degradation to inexact alarms if permission is missing
            try {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Schedule a snooze reminder 10 minutes later
     */
    fun scheduleSnoozeAlarm(dayIndex: Int, studentName: String, subject: String, chapter: String, duration: Int, slotIndex: Int = 0) {
        val minutesDelay = 10
        // 10 minutes is 600,000 ms from now.
        val triggerTime = System.currentTimeMillis() + (minutesDelay * 60 * 1000)
        
        // The 10000 offset keeps snoozes apart from regular slot alarms: day 3, slot 1 snoozes
        // under 10031 while its scheduled alarm stays under 31.
        val requestCode = dayIndex * 10 + slotIndex + 10000
        val alarmIntent = Intent(context, StudyAlarmReceiver::class.java).apply {
            action = "online.solmeto.gurustudy.ACTION_STUDY_ALARM"
            putExtra(EXTRA_DAY_INDEX, dayIndex)
            putExtra(EXTRA_SLOT_INDEX, slotIndex)
            putExtra(EXTRA_STUDENT_NAME, studentName)
            putExtra(EXTRA_SUBJECT, subject)
            putExtra(EXTRA_CHAPTER, chapter)
            putExtra(EXTRA_DURATION, duration)
        }

        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val operationPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, pendingIntentFlags)

        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
        } catch (e: SecurityException) {
            // Only a SecurityException is caught here, and a failure of this fallback call is not
            // caught.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
        }
    }

    /**
     * Test alarm that fires after a short delay for verification
     */
    fun scheduleTestAlarm(studentName: String, subject: String, chapter: String, duration: Int = 45, delaySeconds: Int = 5) {
        val triggerTime = System.currentTimeMillis() + (delaySeconds * 1000L)
        // A fixed code of 9999 means each new test alarm replaces the previous one and does not
        // overwrite the day 1 slot alarms named in its extras.
        val requestCode = 9999
        val alarmIntent = Intent(context, StudyAlarmReceiver::class.java).apply {
            action = "online.solmeto.gurustudy.ACTION_STUDY_ALARM"
            putExtra(EXTRA_DAY_INDEX, 1)
            putExtra(EXTRA_SLOT_INDEX, 0)
            putExtra(EXTRA_STUDENT_NAME, studentName)
            putExtra(EXTRA_SUBJECT, subject)
            putExtra(EXTRA_CHAPTER, chapter)
            putExtra(EXTRA_DURATION, duration)
        }

        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val operationPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, pendingIntentFlags)

        val showIntent = Intent(context, MainActivity::class.java)
        val showPendingIntent = PendingIntent.getActivity(context, requestCode, showIntent, pendingIntentFlags)
        val alarmClockInfo = AlarmManager.AlarmClockInfo(triggerTime, showPendingIntent)

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                alarmManager.setAlarmClock(alarmClockInfo, operationPendingIntent)
            } else {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setAlarmClock(alarmClockInfo, operationPendingIntent)
                } else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
                }
            }
        } catch (e: SecurityException) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, operationPendingIntent)
        }
    }

    fun cancelSlotAlarm(dayIndex: Int, slotIndex: Int) {
        // Only the request code, action and component decide the match; extras are ignored by
        // PendingIntent lookup, so they are not rebuilt here.
        val requestCode = dayIndex * 10 + slotIndex
        // The action must match the scheduled intent for the lookup to find it
        val alarmIntent = Intent(context, StudyAlarmReceiver::class.java).apply {
            action = "online.solmeto.gurustudy.ACTION_STUDY_ALARM"
        }
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling a slot
        // that never had an alarm does nothing.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 
            requestCode,
            alarmIntent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }

    /**
     * Cancels an alarm for a specified study day
     */
    fun cancelAlarm(dayIndex: Int) {
        // This looks up a broadcast registered under the bare day index with no action, separate
        // from the per-slot codes cancelled below.
        val requestCode = dayIndex
        val alarmIntent = Intent(context, StudyAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 
            requestCode,
            alarmIntent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
        // Also cancel any possible slot-based alarms for this day
        for (i in 0 until 4) {
            cancelSlotAlarm(dayIndex, i)
        }
    }

    /**
     * Get next upcoming study alarm time from the schedule
     */
    fun getNextUpcomingAlarmTime(schedules: List<StudyScheduleItem>): String? {
        // Returns the first future time found in list order, which is the earliest only if days
        // and slots are already in time order. The result reads as the day's date text, " at ",
        // the time text and the slot subject in parentheses.
        val now = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        for (item in schedules) {
            if (!item.alarmEnabled || item.status == "Completed") continue
            
            val dateParts = item.date.split("-")
            if (dateParts.size != 3) continue

            // A day without slots is checked as one synthetic slot built from the day's own
            // subject, chapter and time, with the same 06:00 fallback that scheduling uses.
            val slotsToCheck = if (item.slots.isNotEmpty()) {
                item.slots
            } else {
                listOf(
                    StudySlotItem(
                        subject = item.subject,
                        topic = item.chapterTitle,
                        scheduledTime = item.scheduledTime.ifBlank { "06:00" }
                    )
                )
            }

            for ((idx, slot) in slotsToCheck.withIndex()) {
                if (!slot.alarmEnabled || slot.completed) continue
                // Unlike scheduling, this does not read the time range from slot.time; it uses
                // scheduledTime or the stored preference.
                val timeStr = slot.scheduledTime.ifBlank { prefs.getSlotAlarmTime(idx) }
                val timeParts = timeStr.trim().split(" ")[0].split(":")
                if (timeParts.size < 2) continue

                calendar.set(Calendar.YEAR, dateParts[0].toInt())
                calendar.set(Calendar.MONTH, dateParts[1].toInt() - 1)
                calendar.set(Calendar.DAY_OF_MONTH, dateParts[2].toInt())
                calendar.set(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                calendar.set(Calendar.MINUTE, timeParts[1].toInt())
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)

                // The calendar is reused for each slot, but every field that matters is set again
                // before the comparison.
                if (calendar.timeInMillis > now) {
                    return "${item.date} at $timeStr (${slot.subject})"
                }
            }
        }
        return null
    }
}
