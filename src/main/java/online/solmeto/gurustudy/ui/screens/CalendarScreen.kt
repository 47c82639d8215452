/*
 * Renders a study-schedule screen in Jetpack Compose: a progress header, month and subject filter
 * chips, a lazy list of sessions, and an edit dialog for one chosen session. Schedules from the
 * caller are narrowed first to the mission date window and then by the two chip filters, and each
 * step is cached with remember, keyed on its inputs. The month filter and the selection are kept
 * as MutableState holders and handed by reference to the chip and row composables, so their writes
 * drive the filtering and the dialog here. The dialog edits local copies of duration, status, time
 * and alarm flag. Only its save button sends them back through onUpdateSchedule, while the start
 * button passes the stored item unchanged to onStartStudy.
 */
package online.solmeto.gurustudy.ui.screens

import android.app.TimePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.MissionConstants
import online.solmeto.gurustudy.data.model.MissionEngine
import online.solmeto.gurustudy.data.model.MissionPhaseState
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarScreen(
    schedules: List<StudyScheduleItem>,
    onUpdateSchedule: (StudyScheduleItem) -> Unit,
    onStartStudy: (StudyScheduleItem) -> Unit
) {
    // TimePickerDialog is a platform dialog, not a composable, so it needs the Android Context
    // read here rather than anything from Compose.
    val context = LocalContext.current
    // Starts at "All", which matches every item; the "All (88 Days)" chip shows as selected while
    // the filter is "All".
    val monthFilterState = remember { mutableStateOf("All") }
    // The delegate is read-only here; all writes go through monthFilterState, which is handed to
    // the month chip items, so a write there recomposes this screen and re-runs the filter.
    val monthFilter by monthFilterState
    var subjectFilter by remember { mutableStateOf("All") }
    
    // The holder object, not its value, is passed into the list rows, so a row can open the dialog
    // by storing an item; nothing in this function sets it to a non-null value itself.
    val selectedItemState = remember { mutableStateOf<StudyScheduleItem?>(null) }
    var selectedItem by selectedItemState

    // Keep only sessions between 20 Nov 2026 and 15 Feb 2027; fall back to all schedules if none match
    val onlyStudyDays = remember(schedules) {
        // The range check compares strings lexicographically, which follows calendar order only
        // for zero-padded yyyy-MM-dd dates such as those the month prefixes below assume; when
        // nothing falls inside, ifEmpty returns the whole input, so every later count and filter
        // then works on all schedules.
        schedules.filter { it.date in MissionConstants.MISSION_START_DATE..MissionConstants.MISSION_END_DATE }
            .ifEmpty { schedules }
    }

    // Recomputed only when a chip changes either filter or when onlyStudyDays changes, so
    // recompositions caused by the dialog or the header do not refilter the list.
    val filteredSchedules = remember(monthFilter, subjectFilter, onlyStudyDays) {
        // Any monthFilter value that is not one of the four month labels, such as "All", falls to
        // the else branch and matches every item.
        onlyStudyDays.filter { item ->
            val monthMatch = when (monthFilter) {
                "Nov 2026" -> item.date.startsWith("2026-11")
                "Dec 2026" -> item.date.startsWith("2026-12")
                "Jan 2027" -> item.date.startsWith("2027-01")
                "Feb 2027" -> item.date.startsWith("2027-02")
                else -> true
            }
            // The subject check is a case-insensitive prefix test, so "Math" matches "Mathematics"
            // and "Social" matches "Social Science", but "Science" does not. "All" skips the test.
            val subjectMatch = subjectFilter == "All" || item.subject.startsWith(subjectFilter, ignoreCase = true)
            // Both conditions must hold, so with "Dec 2026" and "Math" a "2026-12-03" Mathematics
            // item stays, but a "2026-12-03" English item or a "2027-01-03" Mathematics item is
            // dropped.
            monthMatch && subjectMatch
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Study Calendar", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        Text(
                            text = "20 Nov 2026 — 15 Feb 2027 • 88-Day Tracker",
                            fontSize = 11.sp,
                            color = Color.Gray
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Mission streak header
            val streakInfo = remember { MissionEngine.calculateMissionStreak() }
            // Counts an exact, case-sensitive "Completed" status over onlyStudyDays rather than
            // filteredSchedules, so the header total does not change when the month or subject
            // chips change.
            val completedCount = remember(onlyStudyDays) {
                onlyStudyDays.count { it.status == "Completed" }
            }

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // streakInfo is remembered with no keys, so it is computed once when this
                        // part first composes and is not recalculated on later recompositions; any
                        // phase other than the two named ones is shown as the active-day line.
                        val subtitle = if (streakInfo.phaseState == MissionPhaseState.BEFORE_MISSION) {
                            "⏳ Mission Starts in ${streakInfo.daysUntilStart} Days (20 Nov)"
                        } else if (streakInfo.phaseState == MissionPhaseState.COMPLETED_MISSION) {
                            "🏆 Mission Completed (88/88 Days)"
                        } else {
                            "🎯 Day ${streakInfo.daysElapsed} of 88 • Active Mission"
                        }
                        
                        Text(
                            text = subtitle,
                            color = RoyalBlue,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // Status badge
                        Surface(
                            shape = RoundedCornerShape(6.dp),
                            color = Color(0xFFEFF6FF)
                        ) {
                            Text(
                                text = "Dates Aligned",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                color = Color(0xFF1967D2),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(6.dp))
                    
                    // Before the mission the bar is pinned at 0; otherwise elapsed days are
                    // divided by the total as a float, so 44 of 88 gives 0.5 rather than the 0
                    // that integer division would give, and coerceIn holds results past the end at
                    // 1.
                    LinearProgressIndicator(
                        progress = {
                            if (streakInfo.phaseState == MissionPhaseState.BEFORE_MISSION) 0f
                            else (streakInfo.daysElapsed / MissionConstants.TOTAL_MISSION_DAYS.toFloat()).coerceIn(0f, 1f)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp),
                        color = RoyalBlue,
                        trackColor = Color(0xFFE2E8F0)
                    )
                    
                    Spacer(modifier = Modifier.height(6.dp))
                    
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Unlike the bar, these figures are shown exactly as the streak info
                        // reports them, with no clamping.
                        Text(
                            text = "Elapsed: ${streakInfo.daysElapsed}d • Remaining: ${streakInfo.daysRemaining}d",
                            color = Color(0xFF64748B),
                            fontSize = 11.sp
                        )
                        // The denominator is written as 88 while the numerator comes from
                        // completedCount, so it counts completed items in onlyStudyDays, including
                        // the case where that list fell back to all schedules.
                        Text(
                            text = "Completed: $completedCount / 88",
                            color = Color(0xFF16A34A),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }

            // Month filter chips
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The first label is not one of the four month cases in the filter, so if it is
                // stored as the filter value it still reaches the else branch and shows every
                // item.
                val months = listOf("All (88 Days)", "Nov 2026", "Dec 2026", "Jan 2027", "Feb 2027")
                items(months.size, key = CalendarScreenMonthKey({ it }, months), contentType = CalendarScreenMonthContentType(CalendarScreenMonthDefaultContentType, months)) {
                    // Gets the whole list, the index and the shared holder, so the item itself
                    // decides what to show and what to write when tapped.
                    CalendarScreenMonthItem(months, it, monthFilterState)
                }
            }

            // Subject filter chips
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                val subjects = listOf("All", "Math", "Science", "Social", "English", "Hindi")
                // A tap only assigns the filter; tapping the selected chip again leaves it
                // selected, and "All" is the only way back to the unfiltered list.
                items(subjects) { subj ->
                    FilterChip(
                        selected = subjectFilter == subj,
                        onClick = { subjectFilter = subj },
                        label = { Text(subj, fontSize = 11.sp) }
                    )
                }
            }

            // Filtered list of sessions
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(
                    filteredSchedules.size,
                    key = EditableItemKeyWrapper({ it.dayIndex }, filteredSchedules),
                    contentType = EditableItemTypeWrapper(EditableItemTypeNone, filteredSchedules)
                ) {
                    // EditableItemContent is built from the filtered list and the selection
                    // holder, and the function it returns is invoked with this item scope and the
                    // index.
                    EditableItemContent(filteredSchedules, selectedItemState)(this, it)
                }
            }
        }
    }

    // Edit dialog for the selected session
    if (selectedItem != null) {
        // The non-null check just above makes this assertion hold; item is the snapshot the dialog
        // edits and saves from.
        val item = selectedItem!!
        // These four buffers are seeded from item when this block first composes, and every close
        // path sets selectedItem to null, which removes the block and drops them, so the next
        // opening starts again from the saved values.
        var editedMinutes by remember { mutableIntStateOf(item.estimatedMinutes) }
        var selectedStatus by remember { mutableStateOf(item.status) }
        var scheduledTime by remember { mutableStateOf(item.scheduledTime) }
        var isAlarmEnabled by remember { mutableStateOf(item.alarmEnabled) }

        // Splits "HH:mm" to seed the picker: "07:30" opens at 7 and 30, while an empty or
        // non-numeric time falls back to 18 and a missing minute part falls back to 0.
        val timeParts = scheduledTime.split(":")
        val defaultHour = timeParts.getOrNull(0)?.toIntOrNull() ?: 18
        val defaultMin = timeParts.getOrNull(1)?.toIntOrNull() ?: 0

        // The dialog object is rebuilt on each recomposition but shown only from the button below;
        // the false flag selects a 12-hour picker, while the callback gets a 0–23 hour and stores
        // it zero-padded, so 6:05 PM is saved as "18:05".
        val timePickerDialog = TimePickerDialog(
            context,
            { _, h, min ->
                scheduledTime = String.format("%02d:%02d", h, min)
            },
            defaultHour,
            defaultMin,
            false
        )

        // Dismissing outside the dialog, Cancel and the start button all just clear selectedItem,
        // discarding edits; only the confirm button builds a copy that carries the four edited
        // fields and keeps every other field of item.
        AlertDialog(
            onDismissRequest = { selectedItem = null },
            title = {
                Text("Edit Study Session • Day ${item.dayIndex}", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            },
            text = {
                Column {
                    Text(
                        "${item.date} (${item.dayOfWeek})",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 13.sp,
                        color = RoyalBlue
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text("${item.subject}: ${item.chapterTitle}", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.height(14.dp))

                    // Session duration options
                    Text("Duration for this study session:", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only these four values can be picked; if the item's saved minutes are
                        // another value, such as 50, no chip shows as selected and saving keeps 50
                        // unless a chip is tapped.
                        listOf(30, 45, 60, 90).forEach { minVal ->
                            FilterChip(
                                selected = editedMinutes == minVal,
                                onClick = { editedMinutes = minVal },
                                label = { Text("${minVal}m", fontSize = 11.sp) }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // Alarm time with time picker
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                            Text("Scheduled Alarm Time", fontSize = 12.sp, color = Color(0xFF64748B))
                            // Shows the edited buffer, so a time picked in the dialog appears here
                            // at once, before it is saved.
                            Text(scheduledTime, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
                        }
                        Button(
                            onClick = { timePickerDialog.show() },
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEFF6FF))
                        ) {
                            Text("Choose Custom Time", fontSize = 11.sp, color = Color(0xFF1967D2))
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Voice alarm toggle
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Voice Alarm Enabled", fontSize = 13.sp, modifier = Modifier.weight(1f).padding(end = 8.dp))
                        // Only the local flag changes here; the item's alarm setting changes only
                        // when the save button passes it on.
                        Switch(
                            checked = isAlarmEnabled,
                            onCheckedChange = { isAlarmEnabled = it }
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Completion status
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Mark as Completed", fontSize = 13.sp, modifier = Modifier.weight(1f).padding(end = 8.dp))
                        // The box is ticked only for an exact "Completed" status; unticking always
                        // writes "Pending", so another status such as "Skipped" survives a save
                        // only if the box is never toggled.
                        Checkbox(
                            checked = selectedStatus == "Completed",
                            onCheckedChange = { isChecked ->
                                selectedStatus = if (isChecked) "Completed" else "Pending"
                            }
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Starts the item as saved, not the unsaved edits above
                    Button(
                        onClick = {
                            onStartStudy(item)
                            selectedItem = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen)
                    ) {
                        Text("▶ Start Study Session")
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        onUpdateSchedule(
                            item.copy(
                                estimatedMinutes = editedMinutes,
                                status = selectedStatus,
                                scheduledTime = scheduledTime,
                                alarmEnabled = isAlarmEnabled
                            )
                        )
                        selectedItem = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                ) {
                    // After the copy is handed to onUpdateSchedule, the dialog closes at once; the
                    // list changes only when the caller passes in new schedules.
                    Text("Save Customized Schedule")
                }
            },
            dismissButton = {
                OutlinedButton(onClick = { selectedItem = null }) {
                    // Cancel does the same as dismissing outside the dialog: it clears the
                    // selection and drops every unsaved edit.
                    Text("Cancel")
                }
            }
        )
    }
}
