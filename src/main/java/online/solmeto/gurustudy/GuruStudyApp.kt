/*
 * Registers the app's three notification channels when the process starts, so later notifications
 * can use them by ID. The alarm channel is loud, vibrates and plays the system alarm sound. The
 * reminder channel has default importance. The timer channel has low importance and shows no
 * badge. Other code posts notifications using the companion IDs.
 */
package online.solmeto.gurustudy

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri

class GuruStudyApp : Application() {

    /**
     * Channel IDs are lasting keys: renaming one creates a new channel, and the old channel keeps
     * its user settings until it is deleted.
     */
    companion object {
        const val ALARM_CHANNEL_ID = "study_alarms_channel"
        const val NOTIFICATION_CHANNEL_ID = "study_reminders_channel"
        const val TIMER_CHANNEL_ID = "study_timer_overlay_channel"
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        val notificationManager = getSystemService(NotificationManager::class.java)

        // High Importance Alarm Channel (for Audio Alarms with sound)
        val alarmChannel = NotificationChannel(
            ALARM_CHANNEL_ID,
            getString(R.string.alarm_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.alarm_channel_desc)
            enableVibration(true)
            // The timings are in milliseconds and alternate off and on: the pattern starts at
            // once, then gives three 500 ms buzzes separated by 250 ms pauses.
            vibrationPattern = longArrayOf(0, 500, 250, 500, 250, 500)
            
            // Use the actual system default alarm sound URI
            val alarmUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            // USAGE_ALARM plays the sound on the alarm stream, so it follows the alarm volume
            // rather than the notification volume.
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
            setSound(alarmUri, audioAttributes)
            // Show full alarm content on the lock screen
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setBypassDnd(true)
        }

        // Standard Reminder Notification Channel (for daily study progress)
        val reminderChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            "Study Reminders",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Daily study progress and revision reminders"
        }

        // Floating study timer overlay channel
        val timerChannel = NotificationChannel(
            TIMER_CHANNEL_ID,
            "Floating Study Timer",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Active study timer overlay notification"
            setShowBadge(false)
        }

        // Registering an existing ID again on each launch does not reset an importance or sound
        // the user has changed; only the name and description are updated.
        notificationManager.createNotificationChannel(alarmChannel)
        notificationManager.createNotificationChannel(reminderChannel)
        notificationManager.createNotificationChannel(timerChannel)
    }
}
