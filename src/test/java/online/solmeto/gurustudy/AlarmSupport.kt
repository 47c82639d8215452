/*
 * Provides shared helpers for the Robolectric alarm tests. They give the application, idle the
 * main looper, send a fixed study alarm broadcast and deliver a queued service start. Other
 * helpers expose the shadow notification, alarm and window managers. The helpers read the same
 * shadow services the app writes to, so effects become visible only after idle() has run the
 * queued work.
 */
package online.solmeto.gurustudy

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import online.solmeto.gurustudy.alarm.StudyAlarmReceiver
import online.solmeto.gurustudy.service.FloatingStudyReminderService
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The generic call casts the application context, so it throws if the test application is not a
 * GuruStudyApp.
 */
val app: GuruStudyApp get() = ApplicationProvider.getApplicationContext()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The study alarm of day 3, slot 1 (notification 31) as AlarmManager delivers it. */
fun fireAlarm() {
    // setClass targets StudyAlarmReceiver explicitly, so the broadcast reaches it without any
    // intent filter matching.
    app.sendBroadcast(
        Intent("online.solmeto.gurustudy.ACTION_STUDY_ALARM").setClass(app, StudyAlarmReceiver::class.java)
            .putExtra("extra_day_index", 3).putExtra("extra_slot_index", 1).putExtra("extra_student_name", "Asha")
            .putExtra("extra_subject", "Science").putExtra("extra_chapter", "Light").putExtra("extra_duration", 45)
    )
    // The broadcast is delivered on the main looper, so the receiver runs only during this idle.
    idle()
}

/** Delivers the next service start the app asked for, to [running] or to a new service. */
fun deliverServiceStart(running: ServiceController<FloatingStudyReminderService>? = null) =
    (running ?: Robolectric.buildService(FloatingStudyReminderService::class.java).create())
        .withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)

/**
 * Only TYPE_APPLICATION_OVERLAY windows count, so ordinary activity windows are ignored.
 */
fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
    .views.filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java))

/**
 * Lists the alarms currently set on the shadow AlarmManager.
 */
fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

/**
 * 600000 ms is ten minutes; the 5000 ms tolerance absorbs the time elapsed between scheduling and
 * this check.
 */
fun assertTenMinutesAhead(alarm: ShadowAlarmManager.ScheduledAlarm) =
    assertEquals(600_000.0, (alarm.triggerAtTime - System.currentTimeMillis()).toDouble(), 5_000.0)
