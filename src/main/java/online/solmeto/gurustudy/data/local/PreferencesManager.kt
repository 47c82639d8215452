/*
 * Keeps the student's profile and every app setting in one private SharedPreferences file, and
 * each getter falls back to a hard-coded default when its key is absent. Setters write through
 * apply(), which updates the in-memory map at once and writes to disk in the background.
 * saveProfile and getProfile map a UserProfile onto separate keys. The language, streak and
 * last-study-date keys are also written by setLanguage and recordStudySessionCompleted, so
 * whichever call runs last wins. clearAllData removes every key, after which all getters return
 * their defaults again.
 */
package online.solmeto.gurustudy.data.local

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import online.solmeto.gurustudy.data.model.MissionConstants
import online.solmeto.gurustudy.data.model.UserProfile

/**
 * The Context is used only once, to open the preferences file when the object is built, and it is
 * not kept as a field.
 */
class PreferencesManager(context: Context) {

    /**
     * Android caches SharedPreferences by file name within a process, so separate
     * PreferencesManager instances read and write the same shared map.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("gurustudy_secure_prefs", Context.MODE_PRIVATE)

    // Keys
    companion object {
        // These strings are the stored key names, so renaming one loses what was saved under it
        // and the matching getter silently returns its default.
        private const val KEY_FULL_NAME = "key_full_name"
        private const val KEY_DOB = "key_dob"
        private const val KEY_CLASS = "key_class"
        private const val KEY_SECTION = "key_section"
        private const val KEY_SCHOOL = "key_school"
        private const val KEY_LANG = "key_language"
        private const val KEY_DAILY_GOAL = "key_daily_goal"
        private const val KEY_HINDI_COURSE = "key_hindi_course"
        private const val KEY_STREAK = "key_streak"
        private const val KEY_LAST_STUDY_DATE = "key_last_study_date"
        private const val KEY_ONBOARDED = "key_onboarded"
        private const val KEY_DARK_MODE = "key_dark_mode"
        private const val KEY_FLOATING_REMINDER = "key_floating_reminder"
        private const val KEY_VOICE_ANNOUNCEMENT = "key_voice_announcement"
        // Slot keys are built by concatenating the prefix and the index, so slot 2 is stored under
        // "key_slot_time_2" and any Int index produces its own key.
        private const val KEY_SLOT_TIME_PREFIX = "key_slot_time_" // + slot index
        private const val KEY_SLOT_ENABLED_PREFIX = "key_slot_enabled_" // + slot index
        private const val KEY_LAST_DAILY_ALARM_PROMPT_DATE = "key_last_daily_alarm_prompt_date"
        private const val KEY_DEFAULT_STUDY_START_TIME = "key_default_study_start_time" // HH:mm
        private const val KEY_INTER_SUBJECT_BREAK_MINS = "key_inter_subject_break_mins" // minutes
        private const val KEY_GEMINI_API_KEY = "key_gemini_api_key"
        private const val KEY_ADAPTIVE_PLANNER = "key_adaptive_planner"
        private const val KEY_THEME_MODE = "key_theme_mode"
        private const val KEY_ACCENT_COLOR = "key_accent_color"
        private const val KEY_FONT_SCALE = "key_font_scale"
        private const val KEY_REDUCED_MOTION = "key_reduced_motion" // boolean
        private const val KEY_COMPACT_DENSITY = "key_compact_density" // boolean
        private const val KEY_BREAK_DURATION = "key_break_duration" // minutes
        private const val KEY_WORK_DURATION = "key_work_duration" // minutes
        private const val KEY_TIMER_SOUND = "key_timer_sound" // boolean
        private const val KEY_TIMER_VIBRATE = "key_timer_vibrate" // boolean
        private const val KEY_AUTO_SCHEDULE_SUNDAY = "key_auto_schedule_sunday" // boolean
        private const val KEY_READER_THEME = "key_reader_theme"
        private const val KEY_READER_FONT_SIZE = "key_reader_font_size"
        private const val KEY_READER_LINE_SPACING = "key_reader_line_spacing"
        private const val KEY_LAST_READ_SUBJ = "key_last_read_subj"
        private const val KEY_LAST_READ_CH = "key_last_read_ch"
        private const val KEY_LAST_READ_TIME = "key_last_read_time"
        private const val KEY_DASH_ALARMS = "key_dash_alarms" // dashboard card visibility toggles
        private const val KEY_DASH_WEEKLY = "key_dash_weekly"
        private const val KEY_DASH_WEAK_CH = "key_dash_weak_ch"
        private const val KEY_DASH_ACHIEVE = "key_dash_achieve"
        private const val KEY_DASH_CONTINUE = "key_dash_continue"
    }

    /**
     * All eleven profile fields go through a single editor and one apply, so they become visible
     * together; settings such as dark mode or slot alarms are left untouched.
     */
    fun saveProfile(profile: UserProfile) {
        prefs.edit().apply {
            putString(KEY_FULL_NAME, profile.fullName)
            putString(KEY_DOB, profile.dateOfBirth)
            putString(KEY_CLASS, profile.className)
            putString(KEY_SECTION, profile.section)
            putString(KEY_SCHOOL, profile.schoolName)
            putString(KEY_LANG, profile.preferredLanguage)
            putInt(KEY_DAILY_GOAL, profile.dailyStudyGoalMinutes)
            putString(KEY_HINDI_COURSE, profile.hindiCourse)
            putInt(KEY_STREAK, profile.studyStreak)
            putString(KEY_LAST_STUDY_DATE, profile.lastStudyDate)
            putBoolean(KEY_ONBOARDED, profile.isOnboarded)
            apply()
        }
    }

    /**
     * Each field is read separately with its own default, so a fresh install yields an empty name,
     * "Class 10th", section "A", language "en", a 120-minute goal, "Course A", streak 0 and not
     * onboarded; the elvis fallbacks only satisfy Kotlin's nullability for getString.
     */
    fun getProfile(): UserProfile {
        return UserProfile(
            fullName = prefs.getString(KEY_FULL_NAME, "") ?: "",
            dateOfBirth = prefs.getString(KEY_DOB, "") ?: "",
            className = prefs.getString(KEY_CLASS, "Class 10th") ?: "Class 10th",
            section = prefs.getString(KEY_SECTION, "A") ?: "A",
            schoolName = prefs.getString(KEY_SCHOOL, "") ?: "",
            preferredLanguage = prefs.getString(KEY_LANG, "en") ?: "en",
            dailyStudyGoalMinutes = prefs.getInt(KEY_DAILY_GOAL, 120),
            hindiCourse = prefs.getString(KEY_HINDI_COURSE, "Course A") ?: "Course A",
            studyStreak = prefs.getInt(KEY_STREAK, 0),
            lastStudyDate = prefs.getString(KEY_LAST_STUDY_DATE, "") ?: "",
            isOnboarded = prefs.getBoolean(KEY_ONBOARDED, false)
        )
    }

    /**
     * Reads the same key that saveProfile writes for isOnboarded, without building a whole
     * UserProfile.
     */
    fun isOnboarded(): Boolean = prefs.getBoolean(KEY_ONBOARDED, false)

    /**
     * Shares KEY_LANG with the profile's preferredLanguage, so the next getProfile reflects this
     * value.
     */
    fun setLanguage(lang: String) {
        prefs.edit().putString(KEY_LANG, lang).apply()
    }

    fun getLanguage(): String = prefs.getString(KEY_LANG, "en") ?: "en"

    /**
     * Stored under its own key, separate from the string kept by setThemeMode.
     */
    fun setDarkMode(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_DARK_MODE, enabled).apply()
    }

    fun isDarkMode(): Boolean = prefs.getBoolean(KEY_DARK_MODE, false)

    fun isFloatingReminderEnabled(): Boolean = prefs.getBoolean(KEY_FLOATING_REMINDER, true)
    fun setFloatingReminderEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_FLOATING_REMINDER, enabled).apply()

    fun isVoiceAnnouncementEnabled(): Boolean = prefs.getBoolean(KEY_VOICE_ANNOUNCEMENT, true)
    fun setVoiceAnnouncementEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_VOICE_ANNOUNCEMENT, enabled).apply()

    /**
     * A stored value always wins; otherwise slots 1, 2 and 3 default to "17:30", "19:00" and
     * "20:30", and any other index, including 0 or a negative one, defaults to "06:00".
     */
    fun getSlotAlarmTime(slotIndex: Int): String {
        val defaultTime = when (slotIndex) {
            1 -> "17:30"
            2 -> "19:00"
            3 -> "20:30"
            else -> "06:00"
        }
        return prefs.getString(KEY_SLOT_TIME_PREFIX + slotIndex, defaultTime) ?: defaultTime
    }

    fun setSlotAlarmTime(slotIndex: Int, time: String) {
        prefs.edit().putString(KEY_SLOT_TIME_PREFIX + slotIndex, time).apply()
    }

    /**
     * Any slot whose flag was never written counts as enabled.
     */
    fun isSlotAlarmEnabled(slotIndex: Int): Boolean = prefs.getBoolean(KEY_SLOT_ENABLED_PREFIX + slotIndex, true)
    fun setSlotAlarmEnabled(slotIndex: Int, enabled: Boolean) = prefs.edit().putBoolean(KEY_SLOT_ENABLED_PREFIX + slotIndex, enabled).apply()

    /**
     * Returns an empty string until a date has been stored.
     */
    fun getLastDailyAlarmPromptDate(): String = prefs.getString(KEY_LAST_DAILY_ALARM_PROMPT_DATE, "") ?: ""
    fun setLastDailyAlarmPromptDate(dateStr: String) = prefs.edit().putString(KEY_LAST_DAILY_ALARM_PROMPT_DATE, dateStr).apply()

    /**
     * Times are stored as "HH:mm" strings and are not validated here.
     */
    fun getDefaultStudyStartTime(): String = prefs.getString(KEY_DEFAULT_STUDY_START_TIME, "17:00") ?: "17:00"
    fun setDefaultStudyStartTime(time: String) = prefs.edit().putString(KEY_DEFAULT_STUDY_START_TIME, time).apply()

    fun getInterSubjectBreakMins(): Int = prefs.getInt(KEY_INTER_SUBJECT_BREAK_MINS, 5)
    fun setInterSubjectBreakMins(mins: Int) = prefs.edit().putInt(KEY_INTER_SUBJECT_BREAK_MINS, mins).apply()

    /**
     * Today's date is formatted as yyyy-MM-dd and compared as a string against the mission dates.
     * Before the start date, only the last study date is recorded. From the start date through the
     * end date, inclusive, the streak rises at most once per calendar day. After the end date
     * nothing is written. Example: streak 3 with last date yesterday becomes 4 with last date
     * today, and a second call on the same day leaves it at 4.
     */
    fun recordStudySessionCompleted() {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate = sdf.format(Date())
        val lastDate = prefs.getString(KEY_LAST_STUDY_DATE, "")

        // String comparison orders dates correctly only when both sides use the same zero-padded
        // yyyy-MM-dd form.
        val isCutoffReached = currentDate >= MissionConstants.MISSION_START_DATE
        if (!isCutoffReached) {
            // Before the cutoff only the last study date is tracked
            prefs.edit().putString(KEY_LAST_STUDY_DATE, currentDate).apply()
            return
        }

        val isGracePeriod = currentDate <= MissionConstants.MISSION_END_DATE
        if (isGracePeriod) {
            var currentStreak = prefs.getInt(KEY_STREAK, 0)
            // This check makes repeated completions on the same day count once, because the first
            // call has already stored today as the last date.
            if (lastDate != currentDate) {
                currentStreak++
                prefs.edit()
                    .putString(KEY_LAST_STUDY_DATE, currentDate)
                    .putInt(KEY_STREAK, currentStreak)
                    .apply()
            }
        }
    }

    fun getGeminiApiKey(): String = prefs.getString(KEY_GEMINI_API_KEY, "") ?: ""
    /**
     * Surrounding whitespace is trimmed before storing, so a key pasted with a trailing newline is
     * saved without it; hasGeminiApiKey is true only when something other than whitespace was
     * stored.
     */
    fun setGeminiApiKey(key: String) = prefs.edit().putString(KEY_GEMINI_API_KEY, key.trim()).apply()
    fun hasGeminiApiKey(): Boolean = getGeminiApiKey().isNotBlank()

    // Adaptive planner toggle. Defaults to ON.
    fun isAdaptivePlannerEnabled(): Boolean = prefs.getBoolean(KEY_ADAPTIVE_PLANNER, true)
    fun setAdaptivePlannerEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_ADAPTIVE_PLANNER, enabled).apply()

    /**
     * Theme mode, accent colour and font scale are kept as free-form strings with no validation
     * here, so callers must handle values they don't recognise.
     */
    fun getThemeMode(): String = prefs.getString(KEY_THEME_MODE, "system") ?: "system"
    fun setThemeMode(mode: String) = prefs.edit().putString(KEY_THEME_MODE, mode).apply()

    fun getAccentColor(): String = prefs.getString(KEY_ACCENT_COLOR, "royal_blue") ?: "royal_blue"
    fun setAccentColor(color: String) = prefs.edit().putString(KEY_ACCENT_COLOR, color).apply()

    fun getFontSizeScale(): String = prefs.getString(KEY_FONT_SCALE, "standard") ?: "standard"
    fun setFontSizeScale(scale: String) = prefs.edit().putString(KEY_FONT_SCALE, scale).apply()

    fun isReducedMotion(): Boolean = prefs.getBoolean(KEY_REDUCED_MOTION, false)
    fun setReducedMotion(reduced: Boolean) = prefs.edit().putBoolean(KEY_REDUCED_MOTION, reduced).apply()

    fun isCompactDensity(): Boolean = prefs.getBoolean(KEY_COMPACT_DENSITY, false)
    fun setCompactDensity(compact: Boolean) = prefs.edit().putBoolean(KEY_COMPACT_DENSITY, compact).apply()

    /**
     * The timer defaults to 25 minutes of work and 5 minutes of break until the user changes them.
     */
    fun getBreakDuration(): Int = prefs.getInt(KEY_BREAK_DURATION, 5)
    fun setBreakDuration(minutes: Int) = prefs.edit().putInt(KEY_BREAK_DURATION, minutes).apply()

    fun getWorkDuration(): Int = prefs.getInt(KEY_WORK_DURATION, 25)
    fun setWorkDuration(minutes: Int) = prefs.edit().putInt(KEY_WORK_DURATION, minutes).apply()

    fun isTimerSoundEnabled(): Boolean = prefs.getBoolean(KEY_TIMER_SOUND, true)
    fun setTimerSoundEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_TIMER_SOUND, enabled).apply()

    fun isTimerVibrateEnabled(): Boolean = prefs.getBoolean(KEY_TIMER_VIBRATE, true)
    fun setTimerVibrateEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_TIMER_VIBRATE, enabled).apply()

    fun isAutoScheduleSundayEnabled(): Boolean = prefs.getBoolean(KEY_AUTO_SCHEDULE_SUNDAY, true)
    fun setAutoScheduleSundayEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_AUTO_SCHEDULE_SUNDAY, enabled).apply()

    fun getReaderTheme(): String = prefs.getString(KEY_READER_THEME, "light") ?: "light"
    fun setReaderTheme(theme: String) = prefs.edit().putString(KEY_READER_THEME, theme).apply()

    /**
     * Reader text defaults to size 15 with line spacing 1.6 and the "light" theme.
     */
    fun getReaderFontSize(): Int = prefs.getInt(KEY_READER_FONT_SIZE, 15)
    fun setReaderFontSize(size: Int) = prefs.edit().putInt(KEY_READER_FONT_SIZE, size).apply()

    fun getReaderLineSpacing(): Float = prefs.getFloat(KEY_READER_LINE_SPACING, 1.6f)
    fun setReaderLineSpacing(spacing: Float) = prefs.edit().putFloat(KEY_READER_LINE_SPACING, spacing).apply()

    /**
     * Before anything has been opened, these report "Mathematics" and "Real Numbers".
     */
    fun getLastReadSubject(): String = prefs.getString(KEY_LAST_READ_SUBJ, "Mathematics") ?: "Mathematics"
    fun getLastReadChapter(): String = prefs.getString(KEY_LAST_READ_CH, "Real Numbers") ?: "Real Numbers"
    /**
     * Subject, chapter and the current epoch-millisecond time are written in one apply so the
     * three values always change together.
     */
    fun setLastRead(subject: String, chapter: String) {
        prefs.edit()
            .putString(KEY_LAST_READ_SUBJ, subject)
            .putString(KEY_LAST_READ_CH, chapter)
            .putLong(KEY_LAST_READ_TIME, System.currentTimeMillis())
            .apply()
    }

    // Dashboard card visibilities
    fun isDashAlarmsVisible(): Boolean = prefs.getBoolean(KEY_DASH_ALARMS, true)
    fun setDashAlarmsVisible(visible: Boolean) = prefs.edit().putBoolean(KEY_DASH_ALARMS, visible).apply()

    /**
     * Like the alarms card, every dashboard card flag defaults to true, so a card stays shown
     * until it is explicitly hidden.
     */
    fun isDashWeeklyVisible(): Boolean = prefs.getBoolean(KEY_DASH_WEEKLY, true)
    fun setDashWeeklyVisible(visible: Boolean) = prefs.edit().putBoolean(KEY_DASH_WEEKLY, visible).apply()

    fun isDashWeakChVisible(): Boolean = prefs.getBoolean(KEY_DASH_WEAK_CH, true)
    fun setDashWeakChVisible(visible: Boolean) = prefs.edit().putBoolean(KEY_DASH_WEAK_CH, visible).apply()

    fun isDashAchieveVisible(): Boolean = prefs.getBoolean(KEY_DASH_ACHIEVE, true)
    fun setDashAchieveVisible(visible: Boolean) = prefs.edit().putBoolean(KEY_DASH_ACHIEVE, visible).apply()

    fun isDashContinueVisible(): Boolean = prefs.getBoolean(KEY_DASH_CONTINUE, true)
    fun setDashContinueVisible(visible: Boolean) = prefs.edit().putBoolean(KEY_DASH_CONTINUE, visible).apply()

    /**
     * Wipes the whole file, including the profile, streak, onboarding flag and stored API key, so
     * afterwards isOnboarded returns false and every setting is back at its default.
     */
    fun clearAllData() {
        prefs.edit().clear().apply()
    }
}
