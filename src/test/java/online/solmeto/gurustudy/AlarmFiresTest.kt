/*
 * Fires the day 3, slot 1 study alarm broadcast and checks what it produces: the notification, the
 * full-screen alarm page, the page's buttons and the spoken announcement. page() locks the
 * keyguard, fires the alarm and builds FullScreenAlarmActivity from the intent the receiver
 * started. If given an action, it then taps that button and requires the page to finish. Every
 * expectation here comes from the fixed extras that fireAlarm sends: Asha, Science, Light, 45
 * minutes, day 3.
 */
package online.solmeto.gurustudy

import android.app.KeyguardManager
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.util.Locale
import online.solmeto.gurustudy.alarm.FullScreenAlarmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class AlarmFiresTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Fires the alarm, then starts the page it asked for; [action] taps a button and the page must finish. */
    private fun page(action: String? = null) {
        // On a lock screen, as alarms usually ring (Robolectric's unlocked keyguard refuses a null dismiss callback).
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // fireAlarm leaves the page's start intent queued, and the next line consumes it with
        // nextStartedActivity.
        fireAlarm()
        // setup() runs create, start and resume, so the page's compose content becomes visible to
        // the empty compose rule.
        val page = Robolectric.buildActivity(FullScreenAlarmActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // With no action, the page is left resumed, which lets the voice test inspect its speech.
        if (action == null) return
        rule.onNodeWithText("⏰ Time ho gaya, go to study!").assertExists()
        rule.onNodeWithText("Asha ji").assertExists()
        rule.onNodeWithText(action).performClick()
        assertTrue(page.get().isFinishing)
        // Destroying the page lets the next page() call in the same test build a fresh one.
        page.pause().stop().destroy()
    }

    @Test fun alarmPostsNotificationStartsPageAndShowsCard() {
        ShadowSettings.setCanDrawOverlays(true)
        repository().setFloatingReminderEnabled(true)
        fireAlarm()
        // Notification id 31 is day 3 times 10 plus slot 1.
        val n = notifications().getNotification(31)
        assertEquals(GuruStudyApp.ALARM_CHANNEL_ID, n.channelId)
        assertEquals(listOf("▶ Start Now", "⏰ Snooze 10m", "✕ Dismiss"), n.actions.map { it.title.toString() })
        assertNotNull(n.fullScreenIntent)
        assertEquals(FullScreenAlarmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The overlay card exists only once the queued service start has been delivered to a
        // service instance.
        deliverServiceStart()
        assertEquals(1, overlays().size)
    }

    @Test fun pageStartsStudySnoozesAndDismisses() {
        page("▶ Start Studying")
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The alarm's subject and chapter become navigation extras that open the study timer in
        // MainActivity.
        assertEquals(listOf("STUDY_TIMER", "Science", "Light"), listOf("NAVIGATE_TO", "SUBJECT", "CHAPTER").map { main.getStringExtra(it) })
        // Duration 45 and day 3 pass through unchanged from the broadcast extras.
        assertEquals(45 to 3, main.getIntExtra("DURATION", 0) to main.getIntExtra("DAY_INDEX", 0))

        page("⏰ Snooze 10 min")
        // After snoozing, exactly one alarm must be set, about ten minutes ahead.
        assertTenMinutesAhead(alarms().single())

        page("✕ Dismiss")
    }

    @Test fun voiceSpeaksTheAnnouncementInTheProfileLanguage() {
        // With Hindi available, an English profile must still get the US voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale("hi", "IN"))
        page()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The test reports init success itself, and the spoken text is checked only after that
        // call.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(tts.lastSpokenText.contains("Hello Asha, it is time for Science: Light"))
        assertEquals(Locale.US, tts.currentLanguage)
    }
}
