/*
 * Holds a user's profile and study settings, and every property has a default, so an empty
 * instance can be created.
 */
package online.solmeto.gurustudy.data.model

/**
 * All properties are val, so an update means building a new instance, for example with copy().
 */
data class UserProfile(
    val fullName: String = "",
    val dateOfBirth: String = "",
    val className: String = "Class 10th",
    val section: String = "A",
    val schoolName: String = "",
    val preferredLanguage: String = "en",
    val dailyStudyGoalMinutes: Int = 120,
    val hindiCourse: String = "Course A",
    val studyStreak: Int = 0,
    val lastStudyDate: String = "",
    val isOnboarded: Boolean = false
)
