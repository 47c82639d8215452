/*
 * Re-arms study alarms after events that wipe or shift them, such as a reboot, an app update, or a
 * time or time-zone change. For each qualifying day it calls AlarmScheduler.scheduleStudyAlarm,
 * which also cancels the alarms of disabled slots.
 */
package online.solmeto.gurustudy.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import online.solmeto.gurustudy.data.repository.StudyRepository

/**
 * Listens for boot and time changes and re-schedules all active study alarms from today on.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        
        // Cover all critical system events that could trigger alarm drops on recovery and reboot
        val validBootActions = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON"
        )
        
        // Any other action, or a missing one, is ignored.
        if (action != null && validBootActions.contains(action)) {
            try {
                val repository = StudyRepository(context)
                val scheduler = AlarmScheduler(context)
                val profile = repository.getUserProfile()
                val allItems = repository.getAllSchedules()
                
                // Comparing yyyy-MM-dd strings as text gives date order because every field is
                // zero-padded, so item dates must use the same pattern.
                val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                
                for (item in allItems) {
                    if (item.alarmEnabled && item.status != "Completed" && item.date >= todayStr) {
                        // A blank profile name is shown as "Student".
                        val studentName = profile.fullName.ifBlank { "Student" }
                        scheduler.scheduleStudyAlarm(item, studentName)
                    }
                }
            } catch (e: Exception) {
                // An error in loading data or scheduling stops the loop but is caught, so the
                // receiver does not crash.
                e.printStackTrace()
            }
        }
    }
}
