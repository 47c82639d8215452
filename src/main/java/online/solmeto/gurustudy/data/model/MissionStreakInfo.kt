package online.solmeto.gurustudy.data.model

/** Current mission streak and progress, with the texts shown for it. */
data class MissionStreakInfo(
    val streakDays: Int,
    val totalMissionDays: Int = MissionConstants.TOTAL_MISSION_DAYS,
    val phaseState: MissionPhaseState,
    val profileBadgeText: String,
    val homeHeaderText: String,
    val daysUntilStart: Int = 0,
    val daysElapsed: Int = 0,
    val daysRemaining: Int = MissionConstants.TOTAL_MISSION_DAYS,
    val isWarmupMode: Boolean = false,
)
