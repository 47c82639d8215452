/*
 * Runs the lock-screen alarm for one study session. It wakes and unlocks the display, reads the
 * session from the launching intent's extras, loops the default alarm sound and, if the user
 * turned it on, speaks an announcement. It then renders AlarmScreenContent with three actions.
 * Each action stops sound and speech and asks FloatingStudyReminderService to hide its overlay. It
 * then opens MainActivity on the study timer, schedules a snooze through AlarmScheduler, or just
 * closes. The player and the announcer are the state shared by onCreate, those callbacks and
 * onDestroy.
 */
package online.solmeto.gurustudy.alarm

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import online.solmeto.gurustudy.MainActivity
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.service.FloatingStudyReminderService

class FullScreenAlarmActivity : ComponentActivity() {

    /**
     * Null when playback failed to start or was already stopped. The callbacks and onDestroy reach
     * it only through stopAlarmAndAudio, which nulls it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Stays null unless voice announcements are enabled. stopAlarmAndAudio only stops speech, and
     * the engine is shut down in onDestroy.
     */
    private var ttsAnnouncer: TTSAnnouncer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lock orientation to portrait
        try {
            // Any exception here is printed and the activity keeps its default orientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Turn screen on and dismiss the keyguard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // API 27+ uses these activity methods, and older versions use window flags. Both
            // paths keep the screen on while the alarm rings.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // With a null callback, the outcome of the dismiss request is never observed here.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            // This branch covers API 26 and below, where the window flags do the same work as the
            // activity methods above.
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }

        // Missing extras fall back to these defaults. The notification receivers use different
        // fallbacks for subject and chapter. dayIndex and slotIndex are not shown on screen but
        // are passed on to the snooze and the timer screen.
        val studentName = intent.getStringExtra(AlarmScheduler.EXTRA_STUDENT_NAME) ?: "Student"
        val subject = intent.getStringExtra(AlarmScheduler.EXTRA_SUBJECT) ?: "Class 10 Subject"
        val chapter = intent.getStringExtra(AlarmScheduler.EXTRA_CHAPTER) ?: "NCERT Chapter"
        val dayIndex = intent.getIntExtra(AlarmScheduler.EXTRA_DAY_INDEX, 1)
        val duration = intent.getIntExtra(AlarmScheduler.EXTRA_DURATION, 60)
        val slotIndex = intent.getIntExtra(AlarmScheduler.EXTRA_SLOT_INDEX, 0)

        // Start a continuous, looping alarm ringtone MediaPlayer
        try {
            // If the device has no default alarm sound, the notification sound is tried instead.
            val alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            
            // prepare() is synchronous. Any failure, such as no default URI or a prepare error, is
            // caught, releases the player and leaves this screen silent. The notification may
            // still sound on its own.
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                setDataSource(applicationContext, alarmUri)
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        // Set up multi-lingual TTS voice announcement if enabled by user
        val repository = StudyRepository(this)
        val userProfile = repository.getUserProfile()
        val voiceEnabled = repository.isVoiceAnnouncementEnabled()

        if (voiceEnabled) {
            val lang = userProfile.preferredLanguage
            // The text is Hindi only for exactly "hi". TTSAnnouncer picks its voice ignoring case,
            // so "HI" would give English text read by a Hindi voice.
            val announcementText = TTSAnnouncer.alarmAnnouncement(lang, studentName, subject, chapter)

            // The voice locale follows the profile's language. The callback reads the field: if
            // initialisation finished before this assignment, nothing would be spoken.
            ttsAnnouncer = TTSAnnouncer(this, lang) {
                // On initialization success, speak immediately
                ttsAnnouncer?.speak(announcementText)
            }
        }

        setContent {
            // Every callback silences audio and hides the overlay before it navigates or finishes.
            // finish() later runs onDestroy, which calls stopAlarmAndAudio again; that call finds
            // the player already null.
            AlarmScreenContent(
                studentName = studentName,
                subject = subject,
                chapter = chapter,
                duration = duration,
                onStartStudy = {
                    stopAlarmAndAudio()
                    dismissFloatingReminder()
                    val mainIntent = Intent(this, MainActivity::class.java).apply {
                        // NEW_TASK plus CLEAR_TOP brings an existing MainActivity forward and
                        // drops any activities above it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // These keys and values match those in StudyAlarmReceiver's Start Now
                        // intent, so both paths open the timer the same way.
                        putExtra("NAVIGATE_TO", "STUDY_TIMER")
                        putExtra("SUBJECT", subject)
                        putExtra("CHAPTER", chapter)
                        putExtra("DURATION", duration)
                        putExtra("DAY_INDEX", dayIndex)
                    }
                    startActivity(mainIntent)
                    finish()
                },
                onSnooze = {
                    stopAlarmAndAudio()
                    dismissFloatingReminder()
                    val nextAlarmScheduler = AlarmScheduler(this)
                    nextAlarmScheduler.scheduleSnoozeAlarm(dayIndex, studentName, subject, chapter, duration, slotIndex)
                    finish()
                },
                onDismiss = {
                    stopAlarmAndAudio()
                    dismissFloatingReminder()
                    finish()
                }
            )
        }
    }

    /**
     * Sends the dismiss action as a plain service start. Any exception, such as a start the system
     * refuses, is printed and the alarm flow continues.
     */
    private fun dismissFloatingReminder() {
        try {
            val serviceIntent = Intent(this, FloatingStudyReminderService::class.java).apply {
                action = FloatingStudyReminderService.ACTION_DISMISS_FLOATING_REMINDER
            }
            startService(serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops and frees the player, then nulls the field so that repeated calls skip it. Speech is
     * only stopped here, which keeps the engine alive until onDestroy.
     */
    private fun stopAlarmAndAudio() {
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ttsAnnouncer?.stop()
    }

    /**
     * Also covers leaving the screen without pressing any action, for example through the back
     * button or the system ending the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAlarmAndAudio()
        ttsAnnouncer?.shutdown()
    }
}
