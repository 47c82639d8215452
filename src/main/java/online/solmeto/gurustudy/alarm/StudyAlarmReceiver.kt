/*
 * Handles a fired study alarm. It reads the session extras, holds a short wake lock and starts the
 * floating overlay if that is enabled and allowed. It then builds four PendingIntents:
 * full-screen, Start Now, Snooze and Dismiss. They all carry the extras that
 * FullScreenAlarmActivity, MainActivity and NotificationActionReceiver read back. It posts one
 * high-priority alarm notification and finally also tries to open FullScreenAlarmActivity
 * directly.
 */
package online.solmeto.gurustudy.alarm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import online.solmeto.gurustudy.GuruStudyApp
import online.solmeto.gurustudy.MainActivity
import online.solmeto.gurustudy.R
import online.solmeto.gurustudy.data.local.PreferencesManager
import online.solmeto.gurustudy.service.FloatingStudyReminderService

class StudyAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val studentName = intent.getStringExtra(AlarmScheduler.EXTRA_STUDENT_NAME) ?: "Student"
        val subject = intent.getStringExtra(AlarmScheduler.EXTRA_SUBJECT) ?: "Mathematics"
        val chapter = intent.getStringExtra(AlarmScheduler.EXTRA_CHAPTER) ?: "Class 10 Syllabus"
        val dayIndex = intent.getIntExtra(AlarmScheduler.EXTRA_DAY_INDEX, 1)
        val slotIndex = intent.getIntExtra(AlarmScheduler.EXTRA_SLOT_INDEX, 0)
        val duration = intent.getIntExtra(AlarmScheduler.EXTRA_DURATION, 60)

        // Acquire a partial wake lock while the alarm is handled
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "GuruStudy:StudyAlarmWakeLock"
        )
        // This code never releases the lock; the 10-second timeout ends it.
        wakeLock.acquire(10 * 1000L) // Hold CPU active for 10 seconds

        // Example: day 3, slot 2 gives id 32. The PendingIntent request codes below are 32, 20032,
        // 30032 and 40032, which stay apart while the id is below 10000.
        val notificationId = (dayIndex * 10) + slotIndex

        // Show the floating reminder overlay if enabled and permitted
        val prefs = PreferencesManager(context)
        // Both conditions must hold; without overlay permission the service is not started at all.
        if (prefs.isFloatingReminderEnabled() && Settings.canDrawOverlays(context)) {
            try {
                val serviceIntent = Intent(context, FloatingStudyReminderService::class.java).apply {
                    action = FloatingStudyReminderService.ACTION_SHOW_FLOATING_REMINDER
                    putExtra(AlarmScheduler.EXTRA_STUDENT_NAME, studentName)
                    putExtra(AlarmScheduler.EXTRA_SUBJECT, subject)
                    putExtra(AlarmScheduler.EXTRA_CHAPTER, chapter)
                    putExtra(AlarmScheduler.EXTRA_DURATION, duration)
                    putExtra(AlarmScheduler.EXTRA_DAY_INDEX, dayIndex)
                    putExtra(AlarmScheduler.EXTRA_SLOT_INDEX, slotIndex)
                }
                // A service started this way has to call startForeground soon after, or the system
                // stops it. Any exception thrown here is printed and skipped.
                context.startForegroundService(serviceIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 1. Full Screen Intent to trigger the custom screen lock-screen view
        val fullScreenIntent = Intent(context, FullScreenAlarmActivity::class.java).apply {
            // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP hands
            // the intent to an existing top instance instead of creating another one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(AlarmScheduler.EXTRA_STUDENT_NAME, studentName)
            putExtra(AlarmScheduler.EXTRA_SUBJECT, subject)
            putExtra(AlarmScheduler.EXTRA_CHAPTER, chapter)
            putExtra(AlarmScheduler.EXTRA_DAY_INDEX, dayIndex)
            putExtra(AlarmScheduler.EXTRA_SLOT_INDEX, slotIndex)
            putExtra(AlarmScheduler.EXTRA_DURATION, duration)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent with the
        // same request code. This keeps a repeat of the same day and slot current.
        val fullScreenPendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 2. Alarm Ringtone URI
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // 3. Message Text
        val contentText = "$studentName ji, $subject session is starting: $chapter ($duration mins)."

        // 4. Create pending intent for MainActivity start (navigating directly to Study Timer!)
        val startIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("NAVIGATE_TO", "STUDY_TIMER")
            putExtra("SUBJECT", subject)
            putExtra("CHAPTER", chapter)
            putExtra("DURATION", duration)
            putExtra("DAY_INDEX", dayIndex)
        }
        // These extras match the ones FullScreenAlarmActivity's Start action sends, so both paths
        // open the same timer.
        val startPendingIntent = PendingIntent.getActivity(
            context,
            notificationId + 20000,
            startIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 5. Snooze Broadcast intent
        val snoozeIntent = Intent(context, NotificationActionReceiver::class.java).apply {
            action = NotificationActionReceiver.ACTION_SNOOZE
            putExtra(AlarmScheduler.EXTRA_DAY_INDEX, dayIndex)
            putExtra(AlarmScheduler.EXTRA_SLOT_INDEX, slotIndex)
            putExtra(AlarmScheduler.EXTRA_STUDENT_NAME, studentName)
            putExtra(AlarmScheduler.EXTRA_SUBJECT, subject)
            putExtra(AlarmScheduler.EXTRA_CHAPTER, chapter)
            putExtra(AlarmScheduler.EXTRA_DURATION, duration)
        }
        val snoozePendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId + 30000,
            snoozeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 6. Dismiss Broadcast intent
        val dismissIntent = Intent(context, NotificationActionReceiver::class.java).apply {
            // NotificationActionReceiver needs only the day and slot to work out which
            // notifications to cancel.
            action = NotificationActionReceiver.ACTION_DISMISS
            putExtra(AlarmScheduler.EXTRA_DAY_INDEX, dayIndex)
            putExtra(AlarmScheduler.EXTRA_SLOT_INDEX, slotIndex)
        }
        val dismissPendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId + 40000,
            dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 7. Build high-priority alarm notification
        val builder = NotificationCompat.Builder(context, GuruStudyApp.ALARM_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("⏰ Time ho gaya, go to study!")
            .setContentText(contentText)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("$subject session is starting.\n\nTopic: $chapter\nDuration: $duration minutes\n\nTap Start Now to begin focus timer.")
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setSound(alarmSound)
            .setVibrate(longArrayOf(0, 500, 250, 500, 250, 500)) // Physical vibration pattern
            .setFullScreenIntent(fullScreenPendingIntent, true) // Launch screen immediately
            .setContentIntent(fullScreenPendingIntent) // Launch on tap
            .addAction(R.drawable.ic_launcher_foreground, "▶ Start Now", startPendingIntent)
            .addAction(R.drawable.ic_launcher_foreground, "⏰ Snooze 10m", snoozePendingIntent)
            .addAction(R.drawable.ic_launcher_foreground, "✕ Dismiss", dismissPendingIntent)

        // On Android 8 and later, the sound, vibration and importance of ALARM_CHANNEL_ID govern.
        // The builder's priority and sound apply only to older versions. The vibration pattern
        // waits 0 ms, then vibrates 500 ms, pauses 250 ms, vibrates 500 ms, pauses 250 ms and
        // vibrates 500 ms.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A later alarm for the same day and slot replaces this notification, because it is posted
        // under the same id.
        notificationManager.notify(notificationId, builder.build())

        // Also try launching FullScreenAlarmActivity directly
        try {
            // The system may block a direct start from the background; any exception is printed,
            // and the notification's full-screen intent remains.
            context.startActivity(fullScreenIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
