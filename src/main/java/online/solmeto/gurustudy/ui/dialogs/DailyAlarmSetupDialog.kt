package online.solmeto.gurustudy.ui.dialogs

import android.app.TimePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.ui.theme.RoyalBlue

/** Once-a-day prompt: shows the day's slots and asks when today's study alarms should start. */
@Composable
fun DailyAlarmSetupDialog(
    item: StudyScheduleItem?,
    profile: UserProfile,
    defaultStudyStartTime: String,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    var startTime by remember { mutableStateOf(defaultStudyStartTime) }
    // "HH:mm"; a missing or non-numeric part falls back to 17:00, the stored default.
    val parts = startTime.split(":")
    val hour = parts.getOrNull(0)?.toIntOrNull() ?: 17
    val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0

    val timePickerDialog = TimePickerDialog(
        context,
        { _, h, min -> startTime = String.format("%02d:%02d", h, min) },
        hour,
        minute,
        false
    )

    // A day without slots is listed as one row with its own subject and minutes.
    val rows = when {
        item == null -> emptyList()
        item.slots.isNotEmpty() -> item.slots.map { Triple(it.subject, it.topic, it.durationMinutes) }
        else -> listOf(Triple(item.subject, item.chapterTitle, item.estimatedMinutes))
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("Good day, ${profile.fullName.ifBlank { "Student" }}! 👋", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (item != null) {
                    Text("Day ${item.dayIndex} • ${item.date}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = RoyalBlue)
                }
                Text("Today's study sessions:", fontSize = 13.sp, color = Color(0xFF64748B))
                rows.forEach { (subject, topic, mins) ->
                    Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFEFF6FF), modifier = Modifier.fillMaxWidth()) {
                        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(subject, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                                if (topic.isNotBlank()) Text(topic, fontSize = 12.sp, color = Color(0xFF64748B))
                            }
                            Text("$mins min", fontSize = 12.sp, fontWeight = FontWeight.Medium, color = RoyalBlue)
                        }
                    }
                }
                Spacer(Modifier.height(6.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Study start time", fontSize = 12.sp, color = Color(0xFF64748B))
                        Text(startTime, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
                    }
                    Button(
                        onClick = { timePickerDialog.show() },
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEFF6FF))
                    ) {
                        Text("Change Time", fontSize = 11.sp, color = Color(0xFF1967D2))
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = { onConfirm(hour, minute) }, colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)) {
                Text("Set Alarms")
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("Later")
            }
        }
    )
}
