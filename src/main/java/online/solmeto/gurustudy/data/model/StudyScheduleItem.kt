/*
 * Holds one day's study plan entry, with its date, phase, subject and chapter details and a
 * changeable status, reminder time, alarm flag and slot list.
 */
package online.solmeto.gurustudy.data.model

/**
 * Every parameter has a default, so the JVM also gets a no-argument constructor; the var fields
 * are part of equals and hashCode, so changing them changes equality.
 */
data class StudyScheduleItem(
    val dayIndex: Int = 1,
    val date: String = "",
    val dayOfWeek: String = "",
    val phase: String = "Phase 1: Foundation Building",
    val phaseName: String = "",
    val isSunday: Boolean = false,
    val sundayBufferRule: String = "",
    val totalDailyHours: Int = 4,
    val subject: String = "",
    val book: String = "",
    val chapterNumber: Int = 1,
    val chapterTitle: String = "",
    val chapterTitleHi: String = "",
    val topic: String = "",
    val learningTarget: String = "",
    val estimatedMinutes: Int = 240,
    val revisionTarget: String = "",
    val type: String = "Study",
    var status: String = "Pending",
    var scheduledTime: String = "06:00",
    var alarmEnabled: Boolean = true,
    var slots: List<StudySlotItem> = emptyList()
) {
    // Checks the phase text for the digits 1 to 5 in turn; falls back to 1
    fun getPhaseNumber(): Int {
        return when {
            // Order decides ties: the default label gives 1, but "Phase 3 week 2" yields 2 because
            // "2" is checked before "3".
            this.phase.contains("1") -> 1
            this.phase.contains("2") -> 2
            this.phase.contains("3") -> 3
            this.phase.contains("4") -> 4
            this.phase.contains("5") -> 5
            else -> 1
        }
    }
}
