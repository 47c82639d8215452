/*
 * Renders the profile tab and sends each change either straight into StudyRepository or back to
 * the caller through callbacks. Profile fields are held as local draft state seeded from the
 * incoming UserProfile. They leave the screen only when Save Profile builds a trimmed copy and
 * hands it to onSaveProfile. The accent colour, the Gemini key and the backup import and export go
 * to the repository directly. Dark mode, language, alarms and reset are not handled here: the
 * screen shows darkMode and profile.preferredLanguage and forwards taps to the callbacks.
 * SectionCard groups each block, and ProfileField is the shared text input.
 */
package online.solmeto.gurustudy.ui.screens

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.MissionEngine
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.ui.theme.AccentColors

/**
 * Profile tab: header with the streak badge, profile editing with the accent colour, appearance
 * and language, alarm settings, the AI key, backup and reset.
 */
@Composable
fun ProfileScreen(
    profile: UserProfile,
    darkMode: Boolean,
    onDarkMode: (Boolean) -> Unit,
    onLanguage: (String) -> Unit,
    onSaveProfile: (UserProfile) -> Unit,
    onResetData: () -> Unit,
    onOpenAlarms: () -> Unit,
    onRefresh: () -> Unit
) {
    val context = LocalContext.current
    // The repository is built once when the screen enters composition and is reused by every
    // button handler below, so each save or import goes through the same instance.
    val repository = remember { StudyRepository(context) }
    // Recomputed only when the streak count changes; its profileBadgeText is what the header badge
    // shows.
    val streakInfo = remember(profile.studyStreak) { MissionEngine.calculateMissionStreak(profile.studyStreak) }

    // Edits are seeded from the profile and start again whenever a new profile arrives (save, import).
    var name by remember(profile) { mutableStateOf(profile.fullName) }
    var dob by remember(profile) { mutableStateOf(profile.dateOfBirth) }
    var school by remember(profile) { mutableStateOf(profile.schoolName) }
    var className by remember(profile) { mutableStateOf(profile.className) }
    var section by remember(profile) { mutableStateOf(profile.section) }
    var goal by remember(profile) { mutableStateOf(profile.dailyStudyGoalMinutes.toString()) }
    var hindiCourse by remember(profile) { mutableStateOf(profile.hindiCourse) }
    // Accent and API key are read from the repository once and are not keyed on the profile. A
    // newly arriving profile therefore does not re-seed them, and they change on screen only
    // through this tab's own chips and field.
    var accent by remember { mutableStateOf(repository.getAccentColor()) }
    var apiKey by remember { mutableStateOf(repository.getGeminiApiKey()) }
    // Holds the last export for the preview below; while it is empty the preview is not composed
    // at all.
    var exportedJson by remember { mutableStateOf("") }
    // Draft text for import; it is cleared only after a successful restore, so a failed paste
    // stays in place for correction.
    var importJson by remember { mutableStateOf("") }
    var showResetDialog by remember { mutableStateOf(false) }

    // Short toast helper shared by the save, API key and backup handlers.
    fun toast(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    // The whole tab scrolls as one column. The reset dialog is composed after this column, outside
    // it, and appears only while showResetDialog is true.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header in the theme's primary colour, so the chosen accent shows here first
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.primary
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(profile.fullName, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Shows the saved profile, not the drafts being edited, so the header changes only
                // after a new profile arrives. The "Section" label is always shown, even when the
                // section is blank, while the school line appears only when it is non-blank.
                Text("${profile.className} • Section ${profile.section}", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
                if (profile.schoolName.isNotBlank()) {
                    Text(profile.schoolName, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
                }
                Spacer(Modifier.height(8.dp))
                // Translucent white pill over the primary colour, holding the streak badge text
                // computed above.
                Surface(shape = RoundedCornerShape(8.dp), color = Color.White.copy(alpha = 0.2f)) {
                    Text(
                        streakInfo.profileBadgeText,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

        SectionCard("Edit Profile") {
            ProfileField("Full Name", name) { name = it }
            ProfileField("Date of Birth (DD/MM/YYYY)", dob) { dob = it }
            ProfileField("School", school) { school = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ProfileField("Class", className, Modifier.weight(1f)) { className = it }
                ProfileField("Section", section, Modifier.weight(1f)) { section = it }
            }
            // Non-digits are stripped as the user types, so goal holds only digits or is empty;
            // pasting "1h 30" leaves "130".
            ProfileField("Daily Goal (minutes)", goal, keyboardType = KeyboardType.Number) { goal = it.filter(Char::isDigit) }
            Text("Hindi Course", fontSize = 13.sp, color = Color(0xFF64748B))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Selection compares the stored hindiCourse string exactly, so a profile value
                // other than these two labels leaves neither chip selected until one is tapped.
                listOf("Course A", "Course B").forEach { course ->
                    FilterChip(selected = hindiCourse == course, onClick = { hindiCourse = course }, label = { Text(course, fontSize = 12.sp) })
                }
            }
            Text("Accent Colour", fontSize = 13.sp, color = Color(0xFF64748B))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each AccentColors entry is split into its key, which is what gets saved, and its
                // colour, which draws the swatch dot.
                AccentColors.forEach { (key, color) ->
                    FilterChip(
                        selected = accent == key,
                        onClick = { accent = key },
                        leadingIcon = { Box(Modifier.size(12.dp).background(color, CircleShape)) },
                        // "royal_blue" is shown as "Royal Blue"
                        label = { Text(key.split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }, fontSize = 12.sp) }
                    )
                }
            }
            // A blank name stops the save with a toast, and nothing is written. Otherwise the
            // accent is stored in the repository first, and then a profile copy goes to
            // onSaveProfile with the text fields trimmed and hindiCourse as chosen. An empty goal,
            // or one too large for Int, keeps the old value: "" with an old goal of 60 saves 60.
            Button(
                onClick = {
                    if (name.isBlank()) {
                        toast("Please enter your name")
                    } else {
                        repository.setAccentColor(accent)
                        onSaveProfile(
                            profile.copy(
                                fullName = name.trim(),
                                dateOfBirth = dob.trim(),
                                schoolName = school.trim(),
                                className = className.trim(),
                                section = section.trim(),
                                dailyStudyGoalMinutes = goal.toIntOrNull() ?: profile.dailyStudyGoalMinutes,
                                hindiCourse = hindiCourse
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) { Text("Save Profile") }
        }

        SectionCard("Appearance & Language") {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Dark Mode", fontSize = 14.sp, modifier = Modifier.weight(1f))
                // The switch is controlled: it shows darkMode as passed in and reports taps only
                // through onDarkMode, so it flips only if the caller passes the new value back.
                Switch(checked = darkMode, onCheckedChange = onDarkMode)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Selection follows profile.preferredLanguage rather than local state, so the
                // highlight moves once the caller passes back a profile with the new code.
                listOf("en" to "English", "hi" to "हिन्दी").forEach { (code, label) ->
                    FilterChip(selected = profile.preferredLanguage == code, onClick = { onLanguage(code) }, label = { Text(label, fontSize = 12.sp) })
                }
            }
            // Navigation to alarms is left to the caller.
            OutlinedButton(onClick = onOpenAlarms, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                Text("⏰ Alarm Settings")
            }
        }

        SectionCard("AI Helper") {
            Text("Gemini API key used by the AI helper in Practice.", fontSize = 12.sp, color = Color(0xFF64748B))
            // The key is masked on screen; the value passed on is what was typed.
            ProfileField("Gemini API Key", apiKey, password = true) { apiKey = it }
            // Saves the trimmed key and confirms with a toast; the field itself keeps what was
            // typed, surrounding spaces included.
            Button(
                onClick = {
                    repository.setGeminiApiKey(apiKey.trim())
                    toast("API key saved")
                },
                shape = RoundedCornerShape(12.dp)
            ) { Text("Save API Key") }
        }

        SectionCard("Backup") {
            // Builds the backup JSON, keeps it for the preview and hands it to the system share
            // sheet as plain text with a subject line. The chooser lets the user pick any app that
            // accepts ACTION_SEND.
            Button(
                onClick = {
                    exportedJson = repository.exportBackupJson()
                    val send = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, "GuruStudy backup")
                        putExtra(Intent.EXTRA_TEXT, exportedJson)
                    }
                    context.startActivity(Intent.createChooser(send, "Share backup"))
                },
                shape = RoundedCornerShape(12.dp)
            ) { Text("Export Backup") }
            // The preview shows at most eight lines in monospace and ends with an ellipsis when
            // the JSON is longer.
            if (exportedJson.isNotEmpty()) {
                Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFF1F5F9)) {
                    Text(
                        exportedJson,
                        modifier = Modifier.padding(8.dp),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                        color = Color(0xFF334155),
                        maxLines = 8,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Multi-line input, showing up to four lines, since a backup spans many lines.
            ProfileField("Paste backup JSON", importJson, singleLine = false) { importJson = it }
            // importBackupJson reports success as a Boolean. On success the pasted text is cleared
            // and onRefresh asks the caller to reload, because the profile shown here comes from
            // the caller. On failure the text stays for correction.
            Button(
                onClick = {
                    if (repository.importBackupJson(importJson)) {
                        importJson = ""
                        onRefresh()
                        toast("Backup restored")
                    } else {
                        toast("Invalid backup: no profile or schedules found")
                    }
                },
                shape = RoundedCornerShape(12.dp)
            ) { Text("Import Backup") }
        }

        // Only opens the confirmation; nothing is deleted until the dialog's Reset button is
        // pressed.
        OutlinedButton(
            onClick = { showResetDialog = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDC2626))
        ) { Text("Reset All Data") }
    }

    if (showResetDialog) {
        // Back, an outside tap and Cancel all just close the dialog. Reset closes it first and
        // then calls onResetData.
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            title = { Text("Reset all data?", fontWeight = FontWeight.Bold) },
            text = { Text("Your profile, progress, mistakes and settings will be deleted. This cannot be undone.", fontSize = 14.sp) },
            confirmButton = {
                Button(
                    onClick = {
                        showResetDialog = false
                        onResetData()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
                ) { Text("Reset") }
            },
            dismissButton = { TextButton(onClick = { showResetDialog = false }) { Text("Cancel") } }
        )
    }
}

/** A titled card, as the profile and alarm centre screens group their settings. */
@Composable
internal fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Container colour comes from the theme's surface, so cards follow the dark mode setting.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The title and every child passed in share one column with 8 dp spacing, so callers only
        // list their rows.
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * Thin wrapper over OutlinedTextField. The default modifier fills the width, so a caller passing
 * Modifier.weight replaces that. singleLine false allows up to four lines, and password masks only
 * the display.
 */
@Composable
private fun ProfileField(
    label: String,
    value: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    keyboardType: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
    singleLine: Boolean = true,
    onChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier,
        label = { Text(label, fontSize = 12.sp) },
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else 4,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(12.dp)
    )
}
