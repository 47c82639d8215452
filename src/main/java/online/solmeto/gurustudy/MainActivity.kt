/*
 * Runs the whole app inside one Compose activity. It loads settings, profile, schedules, subjects
 * and mistakes from StudyRepository once into remembered state, then picks a single screen from a
 * priority chain of flags: welcome, onboarding, study timer, chapter detail, alarm centre, and
 * finally the tabbed home. Screen callbacks write through the repository and then re-read the
 * affected list, so the remembered copy follows storage and Compose recomposes. AlarmScheduler is
 * called from those same callbacks when a day's alarms are confirmed, toggled or edited. An intent
 * can open the study timer directly, and a helper opens video links, preferring the YouTube app.
 */
package online.solmeto.gurustudy

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import online.solmeto.gurustudy.alarm.AlarmScheduler
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject
import online.solmeto.gurustudy.data.model.PlanStatusInfo
import online.solmeto.gurustudy.data.model.UserProfile
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.ui.dialogs.DailyAlarmSetupDialog
import online.solmeto.gurustudy.ui.screens.AlarmCenterScreen
import online.solmeto.gurustudy.ui.screens.BooksScreen
import online.solmeto.gurustudy.ui.screens.CalendarScreen
import online.solmeto.gurustudy.ui.screens.ChapterDetailScreen
import online.solmeto.gurustudy.ui.screens.DashboardScreen
import online.solmeto.gurustudy.ui.screens.OnboardingScreen
import online.solmeto.gurustudy.ui.screens.PracticeScreen
import online.solmeto.gurustudy.ui.screens.ProfileScreen
import online.solmeto.gurustudy.ui.screens.StudyTimerScreen
import online.solmeto.gurustudy.ui.screens.WelcomeScreen
import online.solmeto.gurustudy.ui.theme.GuruStudyTheme
import java.util.Calendar

/**
 * Both lateinit fields are assigned in onCreate before setContent, so every composable callback
 * can use them; reading either before onCreate runs would throw
 * UninitializedPropertyAccessException.
 */
class MainActivity : ComponentActivity() {

    /**
     * The single store for profile, settings, schedules and mistakes; UI state is always refreshed
     * by reading back from it after a write.
     */
    private lateinit var repository: StudyRepository
    private lateinit var alarmScheduler: AlarmScheduler

    // Permission Launcher for Android 13+; the result is not used
    private val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * The order matters: repositories first, then the permission prompt and intent extras, and
     * only then setContent, whose lambdas capture all of these.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Force portrait
        try {
            // Wrapped so that a failure to lock the orientation is only logged and never stops
            // startup.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Created before setContent because the remembered initial values below read from it
        // during the first composition.
        repository = StudyRepository(this)
        alarmScheduler = AlarmScheduler(this)

        // Request notification permissions on launch
        checkAndRequestPermissions()

        // Optional launch target passed via intent extras
        val launchAction = intent.getStringExtra("NAVIGATE_TO")
        // These fallbacks are used only when NAVIGATE_TO equals STUDY_TIMER; a normal launch
        // builds no timer target and ignores them.
        val launchSubject = intent.getStringExtra("SUBJECT") ?: "Mathematics"
        val launchChapter = intent.getStringExtra("CHAPTER") ?: "Real Numbers"
        // Minutes, the third element of the timer Triple; 45 when the extra is missing.
        val launchMins = intent.getIntExtra("DURATION", 45)

        setContent {
            // Each load falls back to a fixed value if the repository throws, so a storage failure
            // still gives a usable first frame. remember keeps the value across recompositions but
            // not across activity recreation, where everything is loaded again.
            var isDark by remember { mutableStateOf(try { repository.isDarkMode() } catch (e: Exception) { false }) }
            var accent by remember { mutableStateOf(try { repository.getAccentColor() } catch (e: Exception) { "royal_blue" }) }
            var profile by remember { mutableStateOf(try { repository.getUserProfile() } catch (e: Exception) { UserProfile() }) }
            var isOnboarded by remember { mutableStateOf(try { repository.isOnboarded() } catch (e: Exception) { false }) }

            // Welcome screen is skipped for users who are already onboarded
            var showDailyPrompt by remember { mutableStateOf(isOnboarded) }

            // Indices 0 to 4 select Dashboard, Books, Calendar, Practice and Profile in the
            // when(selectedTab) block, and they match the five bar items in order.
            var selectedTab by remember { mutableIntStateOf(0) }
            var showAlarmCenter by remember { mutableStateOf(false) }
            // A non-null value opens chapter detail. That screen outranks the alarm centre and the
            // tabs but yields to the study timer.
            var chapterDetailTarget by remember { mutableStateOf<Pair<NcertSubject, NcertChapter>?>(null) }
            // Seeded from the intent, so a STUDY_TIMER launch opens the timer on the first frame
            // for an onboarded user. A user who is not onboarded still sees welcome and onboarding
            // first, because those branches come earlier in the when.
            var showStudyTimer by remember { mutableStateOf<Triple<String, String, Int>?>(
                if (launchAction == "STUDY_TIMER") Triple(launchSubject, launchChapter, launchMins) else null
            ) }
            // The day whose slots a timer started from the calendar belongs to; null means the
            // selected day.
            var timerDayIndex by remember { mutableStateOf<Int?>(null) }

            // These lists are the UI's copies. Mutation paths reassign them from the repository
            // rather than editing them, because a new reference is what makes Compose recompose.
            var allSchedules by remember { mutableStateOf(try { repository.getAllSchedules() } catch (e: Exception) { emptyList() }) }
            var subjects by remember { mutableStateOf(try { repository.getSubjects() } catch (e: Exception) { emptyList() }) }
            var allMistakes by remember { mutableStateOf(try { repository.getAllMistakes() } catch (e: Exception) { emptyList() }) }

            // Keyed on allSchedules, so every callback that reassigns the list also re-reads the
            // plan status. If the read throws, a fixed placeholder status is used instead.
            val planStatusInfo = remember(allSchedules) {
                try { repository.getPlanStatus() } catch (e: Exception) { PlanStatusInfo(1, "Upcoming", "", 1, "", true) }
            }

            // Only the initial value comes from the plan's current day. The state is not keyed, so
            // later plan-status changes do not move a day the user has already picked.
            var selectedDayIndex by remember { mutableIntStateOf(planStatusInfo.dayIndex) }
            // Built as yyyy-MM-dd with the month plus one, because Calendar months are zero-based;
            // for example, 5 March gives month 2 and the string "…-03-05". It is computed once and
            // not recomputed while the activity lives.
            val todayDate = remember { 
                val c = Calendar.getInstance()
                "%04d-%02d-%02d".format(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
            }

            // Daily alarm setup is offered once per day
            var showSetupDialog by remember { 
                // True only for an onboarded user whose stored prompt date differs from today.
                // Both confirm and dismiss store today's date, so the dialog appears at most once
                // per calendar day.
                mutableStateOf(isOnboarded && showDailyPrompt && repository.getLastDailyAlarmPromptDate() != todayDate)
            }

            // The theme reads the isDark and accent states, so toggling dark mode or saving a
            // profile re-themes the app at once.
            GuruStudyTheme(darkTheme = isDark, accentColor = accent) {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {

                    // Drawn before the when block so that the dialog overlays whichever screen is
                    // chosen below it.
                    if (showSetupDialog && showDailyPrompt && isOnboarded) {
                        // Falls back to the first schedule when no item matches the selected day.
                        // The value is null only for an empty list; in that case confirming does
                        // nothing and the dialog stays open.
                        val currentItem = allSchedules.find { it.dayIndex == selectedDayIndex } ?: allSchedules.firstOrNull()
                        DailyAlarmSetupDialog(
                            item = currentItem,
                            profile = profile,
                            defaultStudyStartTime = repository.getDefaultStudyStartTime(),
                            onConfirm = { h, m ->
                                if (currentItem != null) {
                                    // Schedules one alarm per subject in sequence from the chosen
                                    // h:m, with the stored inter-subject break in minutes between
                                    // them. The returned collection's first entry is shown in the
                                    // toast, or an empty string if the collection is empty.
                                    val customAlarms = alarmScheduler.scheduleSequentialStudyAlarms(currentItem, profile.fullName, h, m, repository.getInterSubjectBreakMins())
                                    // The item is saved after scheduling, so whatever state it
                                    // holds at that point is persisted. It is then re-read into
                                    // allSchedules.
                                    repository.updateScheduleItem(currentItem)
                                    allSchedules = repository.getAllSchedules()
                                    // Stored zero-padded as HH:mm, so h=7 and m=5 give "07:05".
                                    // This becomes the dialog's default start time next time.
                                    repository.setDefaultStudyStartTime(String.format("%02d:%02d", h, m))
                                    repository.setLastDailyAlarmPromptDate(todayDate)
                                    showSetupDialog = false
                                    Toast.makeText(this@MainActivity, "🔔 Today's sequential study alarms set! First alarm at ${customAlarms.firstOrNull() ?: ""}", Toast.LENGTH_LONG).show()
                                }
                            },
                            onDismiss = {
                                repository.setLastDailyAlarmPromptDate(todayDate)
                                showSetupDialog = false
                            }
                        )
                    }

                    when {
                        // The branch order is the navigation priority, and the first true
                        // condition wins. Welcome hides everything; onboarding hides the timer;
                        // the timer hides chapter detail, the alarm centre and the tabs.
                        !showDailyPrompt -> {
                            // Sets only an in-memory flag. A fresh activity starts with
                            // showDailyPrompt equal to isOnboarded, so onboarded users skip this
                            // screen.
                            WelcomeScreen(onStart = { showDailyPrompt = true })
                        }
                        !isOnboarded -> {
                            // The profile is saved before isOnboarded flips, and then alarms are
                            // scheduled for at most the first seven schedule items that have
                            // alarmEnabled. The daily setup dialog stays hidden for this session,
                            // because showSetupDialog was computed while the user was not
                            // onboarded and is not recomputed.
                            OnboardingScreen(
                                onComplete = { newProfile ->
                                    repository.saveUserProfile(newProfile)
                                    profile = newProfile
                                    isOnboarded = true
                                    allSchedules.take(7).forEach { item ->
                                        if (item.alarmEnabled) alarmScheduler.scheduleStudyAlarm(item, newProfile.fullName)
                                    }
                                }
                            )
                        }
                        showStudyTimer != null -> {
                            // The !! cannot fail here, because the branch condition checked for
                            // non-null in this same composition.
                            val timerTarget = showStudyTimer!!
                            val itemForTimer = allSchedules.find { it.dayIndex == (timerDayIndex ?: selectedDayIndex) } ?: allSchedules.firstOrNull()
                            val slots = itemForTimer?.slots ?: emptyList()
                            // Finds the running subject's slot in the timer's day by
                            // case-insensitive name. With slots [Maths, Science], the subject
                            // "maths" gives index 0, so the next slot is Science. The subject
                            // "Science" gives index 1, where 1+1 equals the size, so there is no
                            // next slot. A subject not in the list gives -1 and no next slot.
                            val currentIndex = slots.indexOfFirst { it.subject.equals(timerTarget.first, ignoreCase = true) }
                            val nextSlot = if (currentIndex >= 0 && currentIndex + 1 < slots.size) slots[currentIndex + 1] else null

                            StudyTimerScreen(
                                subject = timerTarget.first,
                                chapter = timerTarget.second,
                                durationMinutes = timerTarget.third,
                                nextSlot = nextSlot,
                                onBack = { showStudyTimer = null },
                                onComplete = {
                                    if (itemForTimer != null) {
                                        // The bounds check covers the -1 case, so finishing a
                                        // timer for a subject outside the plan marks no slot.
                                        if (currentIndex >= 0 && currentIndex < itemForTimer.slots.size) {
                                            itemForTimer.slots[currentIndex].completed = true
                                        }
                                        // The item, with its slot flag changed in place, is
                                        // always saved. When every slot is done, the whole day is
                                        // also marked Completed through a status update. An empty
                                        // slot list never counts as complete.
                                        repository.updateScheduleItem(itemForTimer)
                                        if (itemForTimer.slots.isNotEmpty() && itemForTimer.slots.all { it.completed }) {
                                            repository.updateScheduleStatus(itemForTimer.dayIndex, "Completed")
                                        }
                                        // Slots were mutated on the existing list object, so this
                                        // re-read is what gives Compose a new list reference to
                                        // recompose with.
                                        allSchedules = repository.getAllSchedules()
                                    }
                                    profile = repository.getUserProfile()
                                    showStudyTimer = null
                                },
                                onStartNext = { nextSubj, nextTopic, mins ->
                                    showStudyTimer = Triple(nextSubj, nextTopic, mins)
                                }
                            )
                        }
                        chapterDetailTarget != null -> {
                            val (sub, chap) = chapterDetailTarget!!
                            // Studying a chapter opens a 45-minute timer and clears the detail
                            // target in the same step. Leaving the timer therefore returns to the
                            // tabs, not to the chapter.
                            ChapterDetailScreen(
                                subject = sub,
                                chapter = chap,
                                onBack = { chapterDetailTarget = null },
                                onStudy = { s, c ->
                                    showStudyTimer = Triple(s.name, c.title, 45)
                                    timerDayIndex = null
                                    chapterDetailTarget = null
                                }
                            )
                        }
                        showAlarmCenter -> {
                            // A language change here saves only the profile. The Profile tab's
                            // language callback also calls setLanguage on the repository.
                            AlarmCenterScreen(
                                profile = profile,
                                schedules = allSchedules,
                                onBack = { showAlarmCenter = false },
                                onLanguage = { lang ->
                                    val updated = profile.copy(preferredLanguage = lang)
                                    repository.saveUserProfile(updated)
                                    profile = updated
                                }
                            )
                        }
                        else -> {
                            // The bottom bar is a floating rounded Surface, inset 16dp
                            // horizontally and 10dp vertically, with navigationBarsPadding keeping
                            // it above the system navigation bar.
                            Scaffold(
                                bottomBar = {
                                    Surface(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp, vertical = 10.dp)
                                            .navigationBarsPadding(),
                                        shape = RoundedCornerShape(28.dp),
                                        color = MaterialTheme.colorScheme.surface,
                                        tonalElevation = 6.dp,
                                        shadowElevation = 12.dp
                                    ) {
                                        // The bar has a transparent container and zero elevation,
                                        // so only the surrounding rounded Surface draws the
                                        // pill-shaped background and shadow.
                                        NavigationBar(containerColor = Color.Transparent, tonalElevation = 0.dp) {
                                            // Each item only sets selectedTab. Its index must
                                            // match the when(selectedTab) branch it is meant to
                                            // open.
                                            NavigationBarItem(selected = selectedTab == 0, onClick = { selectedTab = 0 }, icon = { Text("🏠") }, label = { Text(stringResource(R.string.nav_home)) })
                                            NavigationBarItem(selected = selectedTab == 1, onClick = { selectedTab = 1 }, icon = { Text("📚") }, label = { Text(stringResource(R.string.nav_books)) })
                                            NavigationBarItem(selected = selectedTab == 2, onClick = { selectedTab = 2 }, icon = { Text("📅") }, label = { Text(stringResource(R.string.nav_calendar)) })
                                            NavigationBarItem(selected = selectedTab == 3, onClick = { selectedTab = 3 }, icon = { Text("✍️") }, label = { Text(stringResource(R.string.nav_practice)) })
                                            NavigationBarItem(selected = selectedTab == 4, onClick = { selectedTab = 4 }, icon = { Text("👤") }, label = { Text(stringResource(R.string.nav_profile)) })
                                        }
                                    }
                                }
                            ) { inner ->
                                Box(modifier = Modifier.padding(inner), contentAlignment = Alignment.TopStart) {
                                    when (selectedTab) {
                                        0 -> {
                                            // Uses the same lookup and first-item fallback as the
                                            // setup dialog, so the dashboard and the dialog show
                                            // the same day.
                                            val currentItem = allSchedules.find { it.dayIndex == selectedDayIndex } ?: allSchedules.firstOrNull()
                                            DashboardScreen(
                                                profile = profile,
                                                item = currentItem,
                                                schedules = allSchedules,
                                                planStatus = planStatusInfo,
                                                dayIndex = selectedDayIndex,
                                                subjects = subjects,
                                                onDaySelected = { selectedDayIndex = it },
                                                onStartStudy = { s, c, m ->
                                                    showStudyTimer = Triple(s, c, m)
                                                    timerDayIndex = null
                                                },
                                                onToggleSlot = { dayIdx, slotIdx, done ->
                                                    val item = repository.getAllSchedules().find { it.dayIndex == dayIdx }
                                                    if (item != null && slotIdx < item.slots.size) {
                                                        // Changes the slot in a fresh copy from storage, so the
                                                        // re-read differs from the remembered list and Compose
                                                        // redraws. Completing every slot also sets the
                                                        // item's status to Completed, and unchecking a slot
                                                        // of a Completed day sets it back to Pending.
                                                        item.slots[slotIdx].completed = done
                                                        if (item.slots.all { it.completed }) {
                                                            item.status = "Completed"
                                                        } else if (item.status == "Completed") {
                                                            item.status = "Pending"
                                                        }
                                                        // The save is followed by a re-read, so allSchedules
                                                        // gets a fresh list and the planStatusInfo keyed on
                                                        // it is recomputed.
                                                        repository.updateScheduleItem(item)
                                                        allSchedules = repository.getAllSchedules()
                                                    }
                                                },
                                                onToggleDay = { dayIdx, done ->
                                                    repository.updateScheduleStatus(dayIdx, if (done) "Completed" else "Pending")
                                                    allSchedules = repository.getAllSchedules()
                                                },
                                                onOpenBooks = { selectedTab = 1 },
                                                onOpenCalendar = { selectedTab = 2 },
                                                onOpenPractice = { selectedTab = 3 },
                                                onTestAlarm = { scheduleItem ->
                                                    alarmScheduler.scheduleTestAlarm(profile.fullName, scheduleItem.subject, scheduleItem.chapterTitle)
                                                    Toast.makeText(this@MainActivity, "🔔 Test Alarm scheduled for ${scheduleItem.subject}! Starting in 5 seconds...", Toast.LENGTH_LONG).show()
                                                },
                                                onOpenAlarmCenter = { showAlarmCenter = true },
                                                onOpenProfile = { selectedTab = 4 }
                                            )
                                        }
                                        // Picking a chapter sets chapterDetailTarget, and the
                                        // outer when then replaces the whole tab scaffold with the
                                        // detail screen.
                                        1 -> BooksScreen(
                                            subjects = subjects,
                                            onChapter = { s, c -> chapterDetailTarget = s to c }
                                        )
                                        2 -> CalendarScreen(
                                            schedules = allSchedules,
                                            onUpdateSchedule = { updatedItem ->
                                                repository.updateScheduleItem(updatedItem)
                                                allSchedules = repository.getAllSchedules()
                                                if (updatedItem.alarmEnabled) {
                                                    // An enabled item is scheduled again after its edit
                                                    // is saved, so a changed time or subject reaches the
                                                    // alarm.
                                                    alarmScheduler.scheduleStudyAlarm(updatedItem, profile.fullName)
                                                } else {
                                                    // Cancellation uses the item's dayIndex, the same
                                                    // key the schedule uses, so disabling a day removes
                                                    // only that day's alarm.
                                                    alarmScheduler.cancelAlarm(updatedItem.dayIndex)
                                                }
                                            },
                                            onStartStudy = { item ->
                                                showStudyTimer = Triple(item.subject, item.chapterTitle, item.estimatedMinutes)
                                                timerDayIndex = item.dayIndex
                                            }
                                        )
                                        // After each added mistake the full list is re-read, so
                                        // the new entry appears without a separate refresh.
                                        3 -> PracticeScreen(
                                            subjects = subjects,
                                            mistakes = allMistakes,
                                            onAddMistake = {
                                                repository.addMistake(it)
                                                allMistakes = repository.getAllMistakes()
                                            }
                                        )
                                        // Reset clears storage and then clears both flags, so the
                                        // welcome screen shows next, followed by onboarding. The
                                        // mistakes list is set to empty directly instead of being
                                        // re-read, and onRefresh reloads profile, schedules and
                                        // mistakes together.
                                        4 -> ProfileScreen(
                                            profile = profile,
                                            darkMode = isDark,
                                            onDarkMode = {
                                                isDark = it
                                                repository.setDarkMode(it)
                                            },
                                            onLanguage = { lang ->
                                                val updated = profile.copy(preferredLanguage = lang)
                                                repository.saveUserProfile(updated)
                                                repository.setLanguage(lang)
                                                profile = updated
                                            },
                                            onSaveProfile = { updated ->
                                                repository.saveUserProfile(updated)
                                                profile = updated
                                                accent = repository.getAccentColor()
                                                Toast.makeText(this@MainActivity, "Profile updated successfully!", Toast.LENGTH_SHORT).show()
                                            },
                                            onResetData = {
                                                repository.resetAllData()
                                                isOnboarded = false
                                                showDailyPrompt = false
                                                allSchedules = repository.getAllSchedules()
                                                allMistakes = emptyList()
                                            },
                                            onOpenAlarms = { showAlarmCenter = true },
                                            onRefresh = {
                                                profile = repository.getUserProfile()
                                                allSchedules = repository.getAllSchedules()
                                                allMistakes = repository.getAllMistakes()
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prompts only on API 33 and above, where POST_NOTIFICATIONS is a runtime permission; older
     * versions need no prompt. The launcher is a field initializer because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Tries the link pinned to the YouTube app package first. If starting that activity throws,
     * for example ActivityNotFoundException when the app is absent, it retries with an unpinned
     * view intent, and it shows a toast only when both attempts fail.
     */
    fun launchYouTubeUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // This is a plain substring test anywhere in the URL, so any URL containing either
            // text is sent to the YouTube package.
            if (url.contains("youtube.com") || url.contains("youtu.be")) {
                intent.setPackage("com.google.android.youtube")
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                // The intent is rebuilt without setPackage, so the system can offer any app that
                // handles the link, such as a browser.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (fallbackEx: Exception) {
                Toast.makeText(this, "Could not open YouTube", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
