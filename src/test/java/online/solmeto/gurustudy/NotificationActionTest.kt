/*
 * Fires an alarm and taps its notification's actions by sending their pending intents. Snooze must
 * remove notification 31 and leave a single alarm ten minutes ahead whose intent carries day index
 * 3. Dismiss, with overlay permission granted, must remove the notification and the overlay card,
 * and leave the service stopped by itself.
 */
package online.solmeto.gurustudy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class NotificationActionTest {
    /** Taps the alarm notification's action: 1 snooze, 2 dismiss. */
    private fun tap(action: Int) {
        // Sending the action's PendingIntent takes the same path as a user tap. idle() follows
        // before any result is checked.
        notifications().getNotification(31).actions[action].actionIntent.send()
        idle()
    }

    @Test fun snoozeCancelsNotificationAndSetsAlarmTenMinutesAhead() {
        fireAlarm()
        tap(1)
        assertNull(notifications().getNotification(31))
        val alarm = alarms().single()
        assertTenMinutesAhead(alarm)
        assertEquals(3, shadowOf(alarm.operation).savedIntent.getIntExtra("extra_day_index", 0))
    }

    @Test fun dismissCancelsNotificationAndRemovesCard() {
        // Overlay permission is granted so the service adds its card, giving dismiss one overlay
        // to remove.
        ShadowSettings.setCanDrawOverlays(true)
        fireAlarm()
        val service = deliverServiceStart()
        assertEquals(1, overlays().size)
        tap(2)
        assertNull(notifications().getNotification(31))
        deliverServiceStart(service)
        assertTrue(overlays().isEmpty())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }
}
