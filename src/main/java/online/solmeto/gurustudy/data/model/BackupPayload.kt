/*
 * Holds a profile plus lists of schedules, mistakes and focus sessions, and every field has a
 * default value.
 */
package online.solmeto.gurustudy.data.model

data class BackupPayload(
    val appVersion: String = "2.0.0",
    val exportDate: String = "",
    val profile: UserProfile? = null,
    val schedules: List<StudyScheduleItem> = emptyList(),
    val mistakes: List<MistakeItem> = emptyList(),
    val focusSessions: List<FocusSessionItem> = emptyList()
)
