/*
 * Holds one study slot, and every property has a default, so it can be built with no arguments.
 */
package online.solmeto.gurustudy.data.model

/**
 * Only scheduledTime, completed and alarmEnabled are var, so they can change in place.
 */
data class StudySlotItem(
    val id: String = "",
    val subject: String = "",
    val time: String = "",
    val durationMinutes: Int = 60,
    val topic: String = "",
    val target: String = "",
    val chapter: String = "",
    var scheduledTime: String = "06:00",
    var completed: Boolean = false,
    var alarmEnabled: Boolean = true
)
