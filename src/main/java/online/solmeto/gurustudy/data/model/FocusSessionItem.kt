/*
 * Records one focus session, and timestamp defaults to when the object is built.
 */
package online.solmeto.gurustudy.data.model

data class FocusSessionItem(
    val id: String = "",
    val subject: String = "",
    val chapter: String = "",
    val durationMinutes: Int = 25,
    val timestamp: Long = System.currentTimeMillis(),
    val mode: String = "Pomodoro",
    val completed: Boolean = true
)
