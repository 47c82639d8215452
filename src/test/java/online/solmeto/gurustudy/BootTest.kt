package online.solmeto.gurustudy

import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import online.solmeto.gurustudy.alarm.BootReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootTest {
    private fun date(offset: Int) =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)

    @Test fun bootSchedulesEnabledPendingDaysFromTodayOn() {
        // Day 2 is tomorrow; day 3 (completed) and day 4 (disabled) are later; every other day is past.
        val plan = mapOf(2 to 1, 3 to 2, 4 to 3)
        val repo = repository()
        // Every row gets a new unique date, so the table's unique date column keeps all 88 rows.
        repo.getAllSchedules().forEach {
            repo.updateScheduleItem(
                it.copy(
                    date = plan[it.dayIndex]?.let(::date) ?: "19%02d-01-01".format(it.dayIndex),
                    status = if (it.dayIndex == 3) "Completed" else "Pending",
                    alarmEnabled = it.dayIndex != 4
                )
            )
        }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver::class.java))
        idle()
        // Day 2's two slots: request codes day×10+slot.
        assertEquals(listOf(20, 21), alarms().map { shadowOf(it.operation).requestCode }.sorted())
    }
}
