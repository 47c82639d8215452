package online.solmeto.gurustudy.ui.screens

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import online.solmeto.gurustudy.alarm.AlarmScheduler
import online.solmeto.gurustudy.alarm.StudyAlarmReceiver
import online.solmeto.gurustudy.alarm.TTSAnnouncer
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.service.FloatingStudyReminderService
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue
import online.solmeto.gurustudy.ui.screens.ComposableSingletonsAlarmCenterScreenKt as Labels

/**
 * Permissions the alarms need, voice and overlay settings, test triggers for the plan day's first
 * slot, the four stored slot alarm times and the next alarm due.
 */
@Composable
fun AlarmCenterScreen(profile: UserProfile, schedules: List<StudyScheduleItem>, onBack: () -> Unit, onLanguage: (String) -> Unit) {
    val context = LocalContext.current
    val repository = remember { StudyRepository(context) }
    val scheduler = remember { AlarmScheduler(context) }

    // Read again each time the screen resumes, so a permission granted in Settings shows at once.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
    val granted = remember(lifecycleState) {
        listOf(
            context.getSystemService(NotificationManager::class.java).areNotificationsEnabled(),
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context.getSystemService(AlarmManager::class.java).canScheduleExactAlarms(),
            Settings.canDrawOverlays(context),
            context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName)
        )
    }
    val openSettings = { action: String ->
        val intent = Intent(action)
        if (action == Settings.ACTION_APP_NOTIFICATION_SETTINGS) intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        else intent.data = Uri.parse("package:${context.packageName}")
        try { context.startActivity(intent) } catch (e: Exception) { e.printStackTrace() }
    }
    val settingsActions = listOf(
        Settings.ACTION_APP_NOTIFICATION_SETTINGS,
        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
    )

    var voiceOn by remember { mutableStateOf(repository.isVoiceAnnouncementEnabled()) }
    var floatingOn by remember { mutableStateOf(repository.isFloatingReminderEnabled()) }
    val slotTimes = remember { mutableStateListOf(*Array(4) { repository.getSlotAlarmTime(it) }) }
    val slotOn = remember { mutableStateListOf(*Array(4) { repository.isSlotAlarmEnabled(it) }) }

    // The test triggers use the plan day's first slot, named the way AlarmScheduler names a slot alarm.
    val planDay = remember(schedules) { repository.getScheduleForDay(repository.getPlanStatus().dayIndex) }
    val slot = planDay?.slots?.firstOrNull()
    val subject = slot?.subject?.takeIf { it.isNotBlank() } ?: planDay?.subject ?: "Mathematics"
    val chapter = slot?.topic?.takeIf { it.isNotBlank() } ?: slot?.chapter?.takeIf { it.isNotBlank() } ?: planDay?.chapterTitle ?: ""
    val duration = slot?.durationMinutes ?: 45
    val alarmExtras = bundleOf(
        AlarmScheduler.EXTRA_DAY_INDEX to (planDay?.dayIndex ?: 1),
        AlarmScheduler.EXTRA_SLOT_INDEX to 0,
        AlarmScheduler.EXTRA_STUDENT_NAME to profile.fullName,
        AlarmScheduler.EXTRA_SUBJECT to subject,
        AlarmScheduler.EXTRA_CHAPTER to chapter,
        AlarmScheduler.EXTRA_DURATION to duration
    )

    var announcer by remember { mutableStateOf<TTSAnnouncer?>(null) }
    DisposableEffect(Unit) { onDispose { announcer?.shutdown() } }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(RoyalBlue).padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onBack) { Labels.backArrow() }
            Column(modifier = Modifier.weight(1f)) { Labels.headerTitle() }
            Labels.alarmIcon()
        }

        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SectionCard("Permissions") {
                listOf("Notifications", "Exact alarms", "Display over other apps", "Unrestricted battery").forEachIndexed { i, name ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(name, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        if (granted[i]) {
                            Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFDCFCE7)) { Labels.okBadge() }
                        } else {
                            Button(
                                onClick = { openSettings(settingsActions[i]) },
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue),
                                content = Labels.grantButtonContent
                            )
                        }
                    }
                }
                if (!granted[3]) {
                    Button(
                        onClick = { openSettings(settingsActions[3]) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEA580C)),
                        content = Labels.batteryButtonContent
                    )
                }
            }

            SectionCard("Voice & Floating Reminder") {
                Text("Voice language", fontSize = 12.sp, color = Color(0xFF64748B))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = profile.preferredLanguage != "hi", onClick = { onLanguage("en") }, label = Labels.englishLabel)
                    FilterChip(selected = profile.preferredLanguage == "hi", onClick = { onLanguage("hi") }, label = Labels.hindiLabel)
                }
                SwitchRow("Voice announcement", voiceOn) { voiceOn = it; repository.setVoiceAnnouncementEnabled(it) }
                SwitchRow("Floating reminder card", floatingOn) { floatingOn = it; repository.setFloatingReminderEnabled(it) }
                if (!granted[2]) {
                    Button(
                        onClick = { openSettings(settingsActions[2]) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue),
                        content = Labels.grantOverlayButtonContent
                    )
                }
            }

            SectionCard("Test Alarms • $subject") {
                OutlinedButton(
                    onClick = {
                        val text = TTSAnnouncer.alarmAnnouncement(profile.preferredLanguage, profile.fullName, subject, chapter)
                        announcer?.shutdown()
                        var tts: TTSAnnouncer? = null
                        tts = TTSAnnouncer(context, profile.preferredLanguage) { tts?.speak(text) }
                        announcer = tts
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = Labels.testVoiceButtonContent
                )
                Button(
                    onClick = {
                        Handler(Looper.getMainLooper()).postDelayed({
                            context.sendBroadcast(
                                Intent(context, StudyAlarmReceiver::class.java)
                                    .setAction("online.solmeto.gurustudy.ACTION_STUDY_ALARM")
                                    .putExtras(alarmExtras)
                            )
                        }, 1000)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue),
                    content = Labels.testNotificationButtonContent
                )
                Button(
                    onClick = { scheduler.scheduleTestAlarm(profile.fullName, subject, chapter, duration) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                    content = Labels.testFullScreenAlarmButtonContent
                )
                OutlinedButton(
                    onClick = {
                        if (!Settings.canDrawOverlays(context)) {
                            openSettings(settingsActions[2])
                        } else {
                            Handler(Looper.getMainLooper()).postDelayed({
                                context.startForegroundService(
                                    Intent(context, FloatingStudyReminderService::class.java)
                                        .setAction(FloatingStudyReminderService.ACTION_SHOW_FLOATING_REMINDER)
                                        .putExtras(alarmExtras)
                                )
                            }, 2000)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = Labels.testFloatingCardButtonContent
                )
            }

            for (i in 0 until 4) {
                SectionCard("Slot ${i + 1} alarm") {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(slotTimes[i], fontSize = 18.sp, fontWeight = FontWeight.Bold, color = RoyalBlue, modifier = Modifier.weight(1f))
                        TextButton(
                            onClick = {
                                val parts = slotTimes[i].split(":")
                                TimePickerDialog(
                                    context,
                                    { _, h, m ->
                                        slotTimes[i] = String.format("%02d:%02d", h, m)
                                        repository.setSlotAlarmTime(i, slotTimes[i])
                                    },
                                    parts.getOrNull(0)?.toIntOrNull() ?: 6,
                                    parts.getOrNull(1)?.toIntOrNull() ?: 0,
                                    false
                                ).show()
                            },
                            content = Labels.editTimeButtonContent
                        )
                        Switch(checked = slotOn[i], onCheckedChange = { slotOn[i] = it; repository.setSlotAlarmEnabled(i, it) })
                    }
                }
            }

            SectionCard("Next Alarm") {
                // Keyed on the slot times too: a slot without its own time uses the stored one.
                val next = remember(schedules, slotTimes.toList()) { scheduler.getNextUpcomingAlarmTime(schedules) }
                Text(
                    next?.let { "⏰ $it" } ?: "No upcoming study alarm is scheduled",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (next != null) EmeraldGreen else Color(0xFF64748B)
                )
            }
        }
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
