/*
 * A Robolectric test that launches MainActivity with no stored profile, so the welcome screen
 * shows. It checks that the app has created three notification channels, names the alarm channel
 * from resources, and that tapping the start button dismisses the welcome screen.
 */
package online.solmeto.gurustudy

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun appMakesChannelsAndNewUserSeesWelcome() {
        val app = rule.activity.application as GuruStudyApp
        val nm = app.getSystemService(NotificationManager::class.java)
        assertEquals(3, nm.notificationChannels.size)
        assertEquals(app.getString(R.string.alarm_channel_name), nm.getNotificationChannel(GuruStudyApp.ALARM_CHANNEL_ID).name)

        rule.onNodeWithText("Session 2026–2027 • Class 10th CBSE").assertExists()
        rule.onNodeWithText("Let’s Go →").performClick()
        rule.onNodeWithText("Let’s Go →").assertDoesNotExist()
    }
}
