/*
 * StudyRepository sits in front of a schedule database helper, a preferences manager and one Gson
 * instance, and callers go through it instead of touching those stores directly. The syllabus is
 * parsed from a JSON asset on first use and kept in memory. Every schedule read first runs
 * initializeRoadmapIfEmpty, which seeds the database from a roadmap asset when it holds too few
 * days. getPlanStatus turns today's date into a mission day index and phase, and getTodaySchedule
 * and getPendingOverdueSlots read that index. Most other methods pass straight through to
 * preferences, and backup export and import turn database content plus the profile into JSON and
 * back.
 */
package online.solmeto.gurustudy.data.repository

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import online.solmeto.gurustudy.data.local.PreferencesManager
import online.solmeto.gurustudy.data.local.ScheduleDatabaseHelper
import online.solmeto.gurustudy.data.model.BackupPayload
import online.solmeto.gurustudy.data.model.FocusSessionItem
import online.solmeto.gurustudy.data.model.MissionConstants
import online.solmeto.gurustudy.data.model.MissionEngine
import online.solmeto.gurustudy.data.model.MissionStreakInfo
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.data.model.NcertSubject
import online.solmeto.gurustudy.data.model.PlanStatusInfo
import online.solmeto.gurustudy.data.model.StudyScheduleItem
import online.solmeto.gurustudy.data.model.StudySlotItem
import online.solmeto.gurustudy.data.model.UserProfile

/**
 * Repository acting as single source for NCERT content data (from JSON asset), SQLite schedule, and User Profile (SharedPrefs).
 */
class StudyRepository(private val context: Context) {
    /**
     * Helper and preferences are built once per repository from the same context, so every method
     * of one instance works on the same stores.
     */
    private val dbHelper = ScheduleDatabaseHelper(context)
    private val prefs = PreferencesManager(context)
    /**
     * The same Gson instance parses both asset files and backup payloads.
     */
    private val gson = Gson()

    /**
     * Stays null until the syllabus asset has been parsed without error, so a failed load is
     * retried on the next getSubjects call rather than remembered.
     */
    private var cachedSubjects: List<NcertSubject>? = null

    // --- NCERT Syllabus Data ---
    fun getSubjects(): List<NcertSubject> {
        // Later calls get the same list instance, so any change a caller makes to a mutable field
        // such as a chapter's progressStatus is seen by every later caller while this repository
        // lives.
        if (cachedSubjects != null) return cachedSubjects!!

        return try {
            // A missing or malformed asset throws into the catch below, which returns an empty
            // list without filling the cache.
            val inputStream = context.assets.open("ncert_class10_data.json")
            val reader = InputStreamReader(inputStream, "UTF-8")
            val type = object : TypeToken<List<NcertSubject>>() {}.type
            val subjects: List<NcertSubject> = gson.fromJson(reader, type)
            reader.close()

            // Ensure initial status states are consistent
            subjects.forEach { subject ->
                subject.books.forEach { book ->
                    book.chapters.forEach { chapter ->
                        if (chapter.progressStatus.isNullOrBlank()) {
                            // Only null or blank statuses are filled in; any value already in the
                            // asset is kept.
                            chapter.progressStatus = "Not Started"
                        }
                    }
                }
            }
            cachedSubjects = subjects
            subjects
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    // --- Schedule Management ---
    @Synchronized
    fun initializeRoadmapIfEmpty() {
        // Synchronized on this repository, so two threads reading schedules at once cannot both
        // decide to import the roadmap.
        val currentSchedules = dbHelper.getAllSchedules()
        // Import the default roadmap when the schedule is empty or incomplete
        if (currentSchedules.isEmpty() || currentSchedules.size < MissionConstants.TOTAL_MISSION_DAYS) {
            try {
                // Fall back to the 93-day roadmap if the 88-day asset cannot be opened
                val inputStream = try {
                    // If the fallback asset also fails to open, the outer catch swallows the error
                    // and the schedule stays as it was; the next read tries the import again.
                    context.assets.open("default_roadmap_88days.json")
                } catch (e: Exception) {
                    context.assets.open("default_roadmap_93days.json")
                }
                val reader = InputStreamReader(inputStream, "UTF-8")
                val type = object : TypeToken<List<StudyScheduleItem>>() {}.type
                val roadmap: List<StudyScheduleItem> = gson.fromJson(reader, type)
                reader.close()
                // The whole roadmap list is passed in, not only the days that are missing from the
                // table.
                dbHelper.insertOrUpdateSchedules(roadmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each call queries the table once inside the seeding check and once more here.
     */
    fun getAllSchedules(): List<StudyScheduleItem> {
        initializeRoadmapIfEmpty()
        return dbHelper.getAllSchedules()
    }

    fun getScheduleForDate(dateStr: String): StudyScheduleItem? {
        initializeRoadmapIfEmpty()
        return dbHelper.getScheduleForDate(dateStr)
    }

    fun getScheduleForDay(dayIndex: Int): StudyScheduleItem? {
        // Find matching day in schedules
        val all = getAllSchedules()
        // A day index with no match gives the first row, so the result is null only when the table
        // is empty even after seeding.
        return all.find { it.dayIndex == dayIndex } ?: all.firstOrNull()
    }

    fun calculateMissionStreak(userStreak: Int? = null): MissionStreakInfo {
        // A null argument means the streak stored in the saved profile is used.
        val streak = userStreak ?: prefs.getProfile().studyStreak
        return MissionEngine.calculateMissionStreak(streak)
    }

    fun getPlanStatus(): PlanStatusInfo {
        // Formatting today and parsing it back drops the time of day, so later differences count
        // from local midnight in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val todayStr = sdf.format(Date())
        val today = sdf.parse(todayStr) ?: Date()

        // SimpleDateFormat.parse throws on a string it cannot read; that exception is not caught
        // in this method.
        val startDate = sdf.parse(MissionConstants.MISSION_START_DATE) ?: Date()
        // End of the revision plan
        val examDate = sdf.parse(MissionConstants.MISSION_END_DATE) ?: Date()

        // On the start date itself today is neither before the start nor after the end, so it
        // falls into the active branch as day 1.
        if (today.before(startDate)) {
            // Pre-Revision Window (Before Nov 20)
            val diffTime = startDate.time - today.time
            // Add 12-hour buffer before rounding down to whole days
            val diffDays = ((diffTime + 43200000L) / (1000 * 60 * 60 * 24)).toInt().coerceAtLeast(1)
            // diffDays is at least 1, so this branch is taken only when exactly one day remains.
            val statusMessage = if (diffDays <= 1) {
                "Revision mission starts tomorrow! (20 Nov 2026)"
            } else {
                "Revision mission starts in $diffDays days (20 Nov 2026)"
            }
            // Before the start the status always reports day 1 and phase 1, and isPreRevision lets
            // callers tell this apart from real day 1.
            return PlanStatusInfo(
                dayIndex = 1,
                status = "Upcoming",
                message = statusMessage,
                phaseIndex = 1,
                phaseName = "Phase 1: Deep NCERT Concepts & Mastery",
                isPreRevision = true
            )
        } else if (today.after(examDate)) {
            // Post-Exam window
            return PlanStatusInfo(
                dayIndex = MissionConstants.TOTAL_MISSION_DAYS,
                status = "Completed",
                message = "88-Day Revision Plan Finished! Best of luck for CBSE Board Exams 2027!",
                phaseIndex = 3,
                phaseName = "Phase 3: High-Yield Revision & Pre-Board Mocks",
                isPreRevision = false
            )
        } else {
            // Active Mission Days 1–88
            val diffTime = today.time - startDate.time
            // Whole days since the start plus one: the start date gives 1 and ten days later gives
            // 11.
            val rawDiffDays = (diffTime / (1000 * 60 * 60 * 24)).toInt() + 1
            // The clamp keeps the index inside 1..TOTAL_MISSION_DAYS even when the span between
            // start and end dates is longer.
            val clippedDay = rawDiffDays.coerceIn(1, MissionConstants.TOTAL_MISSION_DAYS)
            
            // Boundaries: days 1–50 are phase 1, 51–75 phase 2, and 76 onward phase 3, so day 50
            // gives 1 and day 76 gives 3.
            val phase = when {
                clippedDay <= 50 -> 1
                clippedDay <= 75 -> 2
                else -> 3
            }
            // phase is always 1, 2 or 3 here, so the else branch only repeats the phase 3 name.
            val phaseName = when (phase) {
                1 -> "Phase 1: Deep NCERT Concepts & Mastery"
                2 -> "Phase 2: Question Bank & Exemplar Revision"
                3 -> "Phase 3: High-Yield Revision & Pre-Board Mocks"
                else -> "Phase 3: High-Yield Revision & Pre-Board Mocks"
            }
            return PlanStatusInfo(
                dayIndex = clippedDay,
                status = "Active",
                message = "Active Revision Day $clippedDay of 88",
                phaseIndex = phase,
                phaseName = phaseName,
                isPreRevision = false
            )
        }
    }

    /**
     * The second lookup is reached only when no schedule row exists at all, so the result is null
     * only for an empty table.
     */
    fun getTodaySchedule(): StudyScheduleItem? {
        val status = getPlanStatus()
        return getScheduleForDay(status.dayIndex) ?: getAllSchedules().firstOrNull()
    }

    fun getBacklogItemsForSunday(sundayDayIndex: Int): List<StudyScheduleItem> {
        val all = getAllSchedules()
        // The window covers the six days before the given day and leaves that day out; Sunday 14
        // checks days 8–13, and Sunday 3 is clamped to days 1–2.
        val startDay = (sundayDayIndex - 6).coerceAtLeast(1)
        // Only rows whose status is not exactly the string "Completed" count as backlog.
        return all.filter { it.dayIndex in startDay until sundayDayIndex && it.status != "Completed" }
    }

    fun updateScheduleStatus(dayIndex: Int, newStatus: String) {
        dbHelper.updateStatus(dayIndex, newStatus)
        // Every call with "Completed" records a session, including a repeat call for a day that
        // was already completed.
        if (newStatus == "Completed") {
            prefs.recordStudySessionCompleted()
        }
    }

    fun updateScheduleTime(dayIndex: Int, time: String, alarmEnabled: Boolean) {
        // Time and alarm flag are written together for the given day index.
        dbHelper.updateScheduledTimeAndAlarm(dayIndex, time, alarmEnabled)
    }

    fun updateScheduleItem(item: StudyScheduleItem) {
        // The whole item is written, so every field it carries replaces what the row held.
        dbHelper.insertOrUpdateSchedule(item)
    }

    // --- User Profile & Onboarding ---
    fun getUserProfile(): UserProfile = prefs.getProfile()
    
    fun saveUserProfile(profile: UserProfile) {
        prefs.saveProfile(profile)
    }

    fun isOnboarded(): Boolean = prefs.isOnboarded()

    fun isDarkMode(): Boolean = prefs.isDarkMode()
    
    fun setDarkMode(enabled: Boolean) {
        prefs.setDarkMode(enabled)
    }

    fun getLanguage(): String = prefs.getLanguage()
    
    fun setLanguage(lang: String) {
        prefs.setLanguage(lang)
    }

    // --- Mistake Notebook ---
    fun addMistake(item: MistakeItem) {
        dbHelper.addMistake(item)
    }

    fun getAllMistakes(): List<MistakeItem> {
        return dbHelper.getAllMistakes()
    }

    // --- Focus / Floating Reminder ---
    fun isFloatingReminderEnabled(): Boolean = prefs.isFloatingReminderEnabled()
    
    fun setFloatingReminderEnabled(enabled: Boolean) {
        prefs.setFloatingReminderEnabled(enabled)
    }

    fun isVoiceAnnouncementEnabled(): Boolean = prefs.isVoiceAnnouncementEnabled()

    fun setVoiceAnnouncementEnabled(enabled: Boolean) {
        prefs.setVoiceAnnouncementEnabled(enabled)
    }

    // ── Per-slot alarm ──────────────────────────────────────────
    fun getSlotAlarmTime(slotIndex: Int): String = prefs.getSlotAlarmTime(slotIndex)
    /**
     * Slot alarm time and enabled flag are stored per slot index, separate from the per-day
     * schedule time set by updateScheduleTime.
     */
    fun setSlotAlarmTime(slotIndex: Int, time: String) = prefs.setSlotAlarmTime(slotIndex, time)
    fun isSlotAlarmEnabled(slotIndex: Int): Boolean = prefs.isSlotAlarmEnabled(slotIndex)
    fun setSlotAlarmEnabled(slotIndex: Int, enabled: Boolean) = prefs.setSlotAlarmEnabled(slotIndex, enabled)

    // ── Focus sessions ──────────────────────────────────────────
    fun addFocusSession(session: FocusSessionItem) {
        dbHelper.addFocusSession(session)
    }
    fun getAllFocusSessions(): List<FocusSessionItem> = dbHelper.getAllFocusSessions()
    fun getTotalFocusMinutes(): Int = dbHelper.getTotalFocusMinutes()

    // ── AI Study Coach ──────────────────────────────────────────
    fun getGeminiApiKey(): String = prefs.getGeminiApiKey()
    fun setGeminiApiKey(key: String) = prefs.setGeminiApiKey(key)
    fun hasGeminiApiKey(): Boolean = prefs.hasGeminiApiKey()
    fun isAdaptivePlannerEnabled(): Boolean = prefs.isAdaptivePlannerEnabled()
    fun setAdaptivePlannerEnabled(enabled: Boolean) = prefs.setAdaptivePlannerEnabled(enabled)

    // ── Backup & Water-tight Persistence ────────────────────────
    fun exportBackupJson(): String {
        // The payload is built by the database helper from its own tables plus the current
        // profile, which is passed in.
        val payload = dbHelper.exportBackup(getUserProfile())
        return gson.toJson(payload)
    }

    fun importBackupJson(jsonString: String): Boolean {
        return try {
            // A parse error, or any exception while the payload is checked or imported, ends in
            // the catch and returns false.
            val payload = gson.fromJson(jsonString, BackupPayload::class.java)
            // A payload with no schedules and no profile is rejected before anything is written.
            if (payload == null || (payload.schedules.isEmpty() && payload.profile == null)) return false
            // The profile is saved before the database import, so if the import then fails, the
            // new profile stays in place.
            payload.profile?.let { saveUserProfile(it) }
            // Its Boolean result becomes the result of this method.
            dbHelper.importBackup(payload)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // ── Overdue pending items ───────────────────────────────────
    fun getPendingOverdueSlots(): List<Pair<StudyScheduleItem, StudySlotItem>> {
        // In the pre-revision window the day index is 1, so no day counts as overdue and the list
        // comes back empty.
        val status = getPlanStatus()
        val result = mutableListOf<Pair<StudyScheduleItem, StudySlotItem>>()
        // Days before the current index that are not "Completed" are kept, and each of their
        // unfinished slots becomes one pair; the list follows the order of getAllSchedules.
        getAllSchedules().filter { it.dayIndex < status.dayIndex && it.status != "Completed" }
            .forEach { day -> day.slots.filter { !it.completed }.forEach { slot -> result.add(day to slot) } }
        return result
    }

    // ── Theme & Appearance ──────────────────────────────────────
    fun getThemeMode(): String = prefs.getThemeMode()
    fun setThemeMode(mode: String) = prefs.setThemeMode(mode)

    fun getAccentColor(): String = prefs.getAccentColor()
    fun setAccentColor(color: String) = prefs.setAccentColor(color)

    fun getFontSizeScale(): String = prefs.getFontSizeScale()
    /**
     * The scale is kept as a string; this layer does not read or check its value.
     */
    fun setFontSizeScale(scale: String) = prefs.setFontSizeScale(scale)

    fun isReducedMotion(): Boolean = prefs.isReducedMotion()
    fun setReducedMotion(reduced: Boolean) = prefs.setReducedMotion(reduced)

    fun isCompactDensity(): Boolean = prefs.isCompactDensity()
    fun setCompactDensity(compact: Boolean) = prefs.setCompactDensity(compact)

    // ── Focus Durations ─────────────────────────────────────────
    fun getBreakDuration(): Int = prefs.getBreakDuration()
    fun setBreakDuration(minutes: Int) = prefs.setBreakDuration(minutes)

    fun getWorkDuration(): Int = prefs.getWorkDuration()
    fun setWorkDuration(minutes: Int) = prefs.setWorkDuration(minutes)

    fun isTimerSoundEnabled(): Boolean = prefs.isTimerSoundEnabled()
    fun setTimerSoundEnabled(enabled: Boolean) = prefs.setTimerSoundEnabled(enabled)

    fun isTimerVibrateEnabled(): Boolean = prefs.isTimerVibrateEnabled()
    fun setTimerVibrateEnabled(enabled: Boolean) = prefs.setTimerVibrateEnabled(enabled)

    // ── Schedule Auto-Generation ────────────────────────────────
    fun isAutoScheduleSundayEnabled(): Boolean = prefs.isAutoScheduleSundayEnabled()
    fun setAutoScheduleSundayEnabled(enabled: Boolean) = prefs.setAutoScheduleSundayEnabled(enabled)

    // ── Reader Settings ─────────────────────────────────────────
    fun getReaderTheme(): String = prefs.getReaderTheme()
    fun setReaderTheme(theme: String) = prefs.setReaderTheme(theme)

    fun getReaderFontSize(): Int = prefs.getReaderFontSize()
    fun setReaderFontSize(size: Int) = prefs.setReaderFontSize(size)

    fun getReaderLineSpacing(): Float = prefs.getReaderLineSpacing()
    fun setReaderLineSpacing(spacing: Float) = prefs.setReaderLineSpacing(spacing)

    fun getLastReadSubject(): String = prefs.getLastReadSubject()
    fun getLastReadChapter(): String = prefs.getLastReadChapter()

    /**
     * Subject and chapter are written in one call, while the getters above read them one at a
     * time.
     */
    fun setLastRead(subject: String, chapter: String) = prefs.setLastRead(subject, chapter)

    // ── Dashboard Visibility ────────────────────────────────────
    fun isDashAlarmsVisible(): Boolean = prefs.isDashAlarmsVisible()
    fun setDashAlarmsVisible(visible: Boolean) = prefs.setDashAlarmsVisible(visible)

    fun isDashWeeklyVisible(): Boolean = prefs.isDashWeeklyVisible()
    fun setDashWeeklyVisible(visible: Boolean) = prefs.setDashWeeklyVisible(visible)

    fun isDashWeakChVisible(): Boolean = prefs.isDashWeakChVisible()
    fun setDashWeakChVisible(visible: Boolean) = prefs.setDashWeakChVisible(visible)

    fun isDashAchieveVisible(): Boolean = prefs.isDashAchieveVisible()
    fun setDashAchieveVisible(visible: Boolean) = prefs.setDashAchieveVisible(visible)

    fun isDashContinueVisible(): Boolean = prefs.isDashContinueVisible()
    fun setDashContinueVisible(visible: Boolean) = prefs.setDashContinueVisible(visible)

    // ── Prompts ──────────────────────────────────────────────────
    fun getLastDailyAlarmPromptDate(): String = prefs.getLastDailyAlarmPromptDate()
    fun setLastDailyAlarmPromptDate(dateStr: String) = prefs.setLastDailyAlarmPromptDate(dateStr)

    // ── Setup / Preferences ─────────────────────────────────────
    fun getDefaultStudyStartTime(): String = prefs.getDefaultStudyStartTime()
    fun setDefaultStudyStartTime(time: String) = prefs.setDefaultStudyStartTime(time)

    fun getInterSubjectBreakMins(): Int = prefs.getInterSubjectBreakMins()
    /**
     * Minutes are passed through unchanged; this layer enforces no range.
     */
    fun setInterSubjectBreakMins(mins: Int) = prefs.setInterSubjectBreakMins(mins)

    // ── Reset ────────────────────────────────────────────────────
    fun resetAllData() {
        // Preferences are cleared first, then the database, and the roadmap is then imported
        // again, so after a reset the schedule holds the default roadmap instead of being empty.
        prefs.clearAllData()
        dbHelper.clearAllData()
        initializeRoadmapIfEmpty()
    }
}
