/*
 * Runs one countdown for a subject and chapter, with a full-screen zen view, an overlay drawn over
 * other apps, and preset or custom durations. The countdown lives in a LaunchedEffect keyed on
 * isRunning: starting it launches a one-second tick loop, and pausing cancels that loop. Reaching
 * zero records a completed FocusSessionItem in StudyRepository and opens the completion dialog.
 * While floating is on, each tick is pushed to FloatingStudyReminderService. The overlay is hidden
 * when the countdown ends or when the screen leaves composition. What completion and the next slot
 * mean is left to the caller through onComplete and onStartNext.
 */
package online.solmeto.gurustudy.ui.screens

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID
import kotlinx.coroutines.delay
import online.solmeto.gurustudy.data.model.FocusSessionItem
import online.solmeto.gurustudy.data.model.StudySlotItem
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.service.FloatingStudyReminderService
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@Composable
fun StudyTimerScreen(
    subject: String,
    chapter: String,
    durationMinutes: Int,
    nextSlot: StudySlotItem?,
    onBack: () -> Unit,
    onComplete: () -> Unit,
    onStartNext: (String, String, Int) -> Unit
) {
    val context = LocalContext.current
    // Used only to record a finished focus session.
    val repository = remember { StudyRepository(context) }

    // Keyed on the target, so "Continue" to the next slot starts a fresh countdown.
    var totalSeconds by remember(subject, chapter, durationMinutes) { mutableIntStateOf(durationMinutes * 60) }
    var remainingSeconds by remember(subject, chapter, durationMinutes) { mutableIntStateOf(durationMinutes * 60) }
    var isRunning by remember(subject, chapter, durationMinutes) { mutableStateOf(false) }
    // Zen mode, the overlay flag and the dialogs are not keyed on the target, so they carry over
    // when Continue switches to the next slot.
    var zenMode by remember { mutableStateOf(false) }
    var floating by remember { mutableStateOf(false) }
    var showCustomDialog by remember { mutableStateOf(false) }
    var customText by remember { mutableStateOf("") }
    var showDoneDialog by remember { mutableStateOf(false) }

    // Minutes are not folded into hours: 5400 seconds shows as "90:00", and 45 seconds as "00:45".
    val timeText = "%02d:%02d".format(remainingSeconds / 60, remainingSeconds % 60)

    // The effect restarts each time isRunning flips. Pausing cancels the coroutine inside delay,
    // so the completion block is reached only when the loop ends with isRunning still true, that
    // is, when remainingSeconds hits 0. Pressing Start with remainingSeconds already at 0 skips
    // the loop and completes at once.
    LaunchedEffect(isRunning) {
        while (isRunning && remainingSeconds > 0) {
            delay(1000)
            remainingSeconds--
            // Sent from the loop, not from composition, so the overlay keeps ticking while the
            // app is in the background.
            if (floating) FloatingStudyReminderService.showTimer(context, subject, remainingSeconds)
        }
        // No suspension point follows, so every completion step runs before the change to
        // isRunning restarts the effect.
        if (isRunning) {
            isRunning = false
            // Logs the planned length, not the time actually spent: a 25-minute run logs 1500 / 60
            // = 25 even if it was paused and resumed.
            repository.addFocusSession(
                FocusSessionItem(
                    id = UUID.randomUUID().toString(),
                    subject = subject,
                    chapter = chapter,
                    durationMinutes = totalSeconds / 60,
                    completed = true
                )
            )
            // The overlay is removed and floating is cleared, so a following run starts without it
            // until the button is pressed again.
            if (floating) FloatingStudyReminderService.hideTimer(context)
            floating = false
            zenMode = false
            showDoneDialog = true
        }
    }

    // Reads floating at disposal time, so an overlay still showing is removed when the user leaves
    // this screen.
    DisposableEffect(Unit) {
        onDispose { if (floating) FloatingStudyReminderService.hideTimer(context) }
    }

    // Zen mode swaps the whole layout for a bare countdown. The timer effect sits outside this
    // branch, so the countdown keeps running in both views.
    if (zenMode) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color(0xFF0F172A)),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = subject, fontSize = 14.sp, color = Color(0xFF94A3B8))
                Text(text = timeText, fontSize = 64.sp, color = Color.White, fontWeight = FontWeight.Light)
                Spacer(modifier = Modifier.height(24.dp))
                OutlinedButton(onClick = { zenMode = false }) {
                    Text(text = "Exit Zen", fontSize = 14.sp)
                }
            }
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().background(RoyalBlue).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Text(text = "←", fontSize = 22.sp, color = Color.White)
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = subject, fontSize = 18.sp, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(text = chapter, fontSize = 12.sp, color = Color(0xFFDBEAFE))
                }
                IconButton(onClick = { zenMode = true }) {
                    Text(text = "🧘", fontSize = 20.sp)
                }
            }

            Card(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = timeText, fontSize = 56.sp, color = RoyalBlue, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(8.dp))
                    // With 1500 seconds in total and 1200 left, progress is 1 - 0.8 = 0.2. A zero
                    // total, from durationMinutes 0, shows 0 instead of dividing by zero.
                    LinearProgressIndicator(
                        progress = { if (totalSeconds > 0) 1f - remainingSeconds / totalSeconds.toFloat() else 0f },
                        modifier = Modifier.fillMaxWidth().height(6.dp),
                        color = RoyalBlue,
                        trackColor = Color(0xFFE2E8F0)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Flipping isRunning is what starts or cancels the tick loop in the effect
                        // above.
                        Button(
                            onClick = { isRunning = !isRunning },
                            colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                        ) {
                            Text(text = if (isRunning) "⏸ Pause" else "▶ Start", fontSize = 14.sp, color = Color.White)
                        }
                        // Stops the run and refills from totalSeconds, which may be a preset or
                        // custom length rather than the durationMinutes the screen opened with.
                        OutlinedButton(onClick = { isRunning = false; remainingSeconds = totalSeconds }) {
                            Text(text = "Reset", fontSize = 14.sp)
                        }
                    }
                }
            }

            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip shows selected when totalSeconds matches it, so 45 is selected at 2700
                // seconds. Picking one stops the run and restarts from the full new length.
                listOf(25, 45, 60).forEach { mins ->
                    FilterChip(
                        selected = totalSeconds == mins * 60,
                        onClick = { isRunning = false; totalSeconds = mins * 60; remainingSeconds = totalSeconds },
                        label = { Text(text = "$mins min", fontSize = 11.sp) }
                    )
                }
                // Never shows as selected, even while a custom length is active; it clears the old
                // draft and opens the dialog.
                FilterChip(
                    selected = false,
                    onClick = { customText = ""; showCustomDialog = true },
                    label = { Text(text = "Custom...", fontSize = 11.sp) }
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Calls onComplete directly. This screen records a focus session only when the
                // countdown reaches zero, so this button records none.
                Button(
                    onClick = onComplete,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen)
                ) {
                    Text(text = "✓ Complete Chapter", fontSize = 12.sp, color = Color.White, fontWeight = FontWeight.Bold)
                }
                OutlinedButton(
                    onClick = { zenMode = true },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text(text = "🧘 Zen Mode", fontSize = 12.sp)
                }
            }

            // With overlay permission, the overlay starts at once with the current remaining time.
            // Without it, the system settings page for this package opens and floating stays off,
            // so the button has to be pressed again after permission is granted.
            OutlinedButton(
                onClick = {
                    if (Settings.canDrawOverlays(context)) {
                        floating = true
                        FloatingStudyReminderService.showTimer(context, subject, remainingSeconds)
                    } else {
                        context.startActivity(
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(text = "⚡ Floating Timer (Over Other Apps)", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    // Blank, non-numeric, zero or negative input shows a toast and keeps the dialog open. A valid
    // value such as 50 stops the run and sets both counters to 3000 seconds.
    if (showCustomDialog) {
        AlertDialog(
            onDismissRequest = { showCustomDialog = false },
            title = { Text(text = "Set Custom Timer Duration", fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = customText,
                    onValueChange = { customText = it },
                    placeholder = { Text(text = "e.g. 50") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        val mins = customText.trim().toIntOrNull()
                        if (mins == null || mins <= 0) {
                            Toast.makeText(context, "Please enter valid minutes", Toast.LENGTH_SHORT).show()
                        } else {
                            isRunning = false
                            totalSeconds = mins * 60
                            remainingSeconds = totalSeconds
                            showCustomDialog = false
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                ) {
                    Text(text = "Apply", color = Color.White)
                }
            },
            dismissButton = {
                TextButton(onClick = { showCustomDialog = false }) {
                    Text(text = "Cancel")
                }
            }
        )
    }

    if (showDoneDialog) {
        // onDismissRequest does nothing, so back or an outside tap cannot close this dialog; the
        // user has to pick one of its buttons.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(text = "🎉 Focus Session Completed!", fontSize = 20.sp, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    text = "You focused on $subject for ${totalSeconds / 60} minutes.",
                    fontSize = 14.sp,
                    color = Color(0xFF64748B)
                )
            },
            confirmButton = {
                if (nextSlot != null) {
                    // Continue appears only when a next slot exists. It calls onComplete first,
                    // then onStartNext with the slot's topic, or its chapter when the topic is
                    // blank, and the slot's duration.
                    Button(
                        onClick = {
                            showDoneDialog = false
                            onComplete()
                            onStartNext(nextSlot.subject, nextSlot.topic.ifBlank { nextSlot.chapter }, nextSlot.durationMinutes)
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen)
                    ) {
                        Text(text = "Continue", color = Color.White)
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showDoneDialog = false; onComplete() }) {
                    // Finish For Now also calls onComplete, so both choices report completion to
                    // the caller.
                    Text(text = "Finish For Now")
                }
            }
        )
    }
}
