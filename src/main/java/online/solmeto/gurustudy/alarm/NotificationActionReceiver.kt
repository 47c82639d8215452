/*
 * Handles the Snooze and Dismiss buttons of the alarm notification that StudyAlarmReceiver posts.
 * Every broadcast first asks FloatingStudyReminderService to hide its overlay. It then cancels the
 * notification by the same day-and-slot id the poster used. Snooze also schedules the alarm again
 * through AlarmScheduler and shows a toast.
 */
package online.solmeto.gurustudy.alarm

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import online.solmeto.gurustudy.service.FloatingStudyReminderService

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        /**
         * These strings must match the actions set on the PendingIntents built in
         * StudyAlarmReceiver.
         */
        const val ACTION_DISMISS = "online.solmeto.gurustudy.ACTION_DISMISS"
        const val ACTION_SNOOZE = "online.solmeto.gurustudy.ACTION_SNOOZE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val dayIndex = intent.getIntExtra(AlarmScheduler.EXTRA_DAY_INDEX, 1)
        val slotIndex = intent.getIntExtra(AlarmScheduler.EXTRA_SLOT_INDEX, 0)
        // Same formula as StudyAlarmReceiver's notify id: day 3, slot 2 gives 32. Ids stay
        // distinct only while slotIndex is 0 to 9.
        val notificationId = (dayIndex * 10) + slotIndex

        // Dismiss the floating reminder overlay as well
        try {
            val serviceIntent = Intent(context, FloatingStudyReminderService::class.java).apply {
                action = FloatingStudyReminderService.ACTION_DISMISS_FLOATING_REMINDER
            }
            context.startService(serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any other action only gets the overlay dismissal above.
        when (intent.action) {
            ACTION_DISMISS -> {
                notificationManager.cancel(notificationId)
                // Also cancels any notification posted under the bare dayIndex id.
                notificationManager.cancel(dayIndex)
            }
            ACTION_SNOOZE -> {
                val studentName = intent.getStringExtra(AlarmScheduler.EXTRA_STUDENT_NAME) ?: "Student"
                val subject = intent.getStringExtra(AlarmScheduler.EXTRA_SUBJECT) ?: "Mathematics"
                val chapter = intent.getStringExtra(AlarmScheduler.EXTRA_CHAPTER) ?: "Real Numbers"
                // Only snooze reads these extras; the dismiss intent carries just the day and
                // slot.
                val duration = intent.getIntExtra(AlarmScheduler.EXTRA_DURATION, 45)

                // 1. Cancel the current notification
                notificationManager.cancel(notificationId)
                notificationManager.cancel(dayIndex)

                // 2. Schedule snooze alarm
                val scheduler = AlarmScheduler(context)
                scheduler.scheduleSnoozeAlarm(dayIndex, studentName, subject, chapter, duration, slotIndex)

                // The 10 minutes is fixed text here; the actual delay is chosen inside
                // scheduleSnoozeAlarm.
                Toast.makeText(
                    context,
                    "⏰ Study alarm snoozed for 10 minutes",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
