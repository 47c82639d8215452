/*
 * Works out where today falls against a fixed mission window and packs the streak, day counts and
 * display labels into a MissionStreakInfo. calculateMissionStreak parses the constant dates, then
 * takes one of three branches: before the start, after the end, or inside the window. Each branch
 * maps to one MissionPhaseState. The caller's streak is only clamped here, never computed.
 */
package online.solmeto.gurustudy.data.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MissionEngine {
    fun calculateMissionStreak(userStreak: Int = 0): MissionStreakInfo {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Formatting and then reparsing drops the time of day, so today becomes local midnight and
        // the day differences come out whole.
        val today = sdf.parse(sdf.format(Date())) ?: Date()
        val startDate = sdf.parse(MissionConstants.MISSION_START_DATE) ?: Date()
        val endDate = sdf.parse(MissionConstants.MISSION_END_DATE) ?: Date()
        
        if (today.before(startDate)) {
            val diff = startDate.time - today.time
            // Adding half a day before dividing lets a 23- or 25-hour span from a daylight-saving
            // change still round to the right number of days.
            val days = ((diff + (12 * 60 * 60 * 1000L)) / (1000L * 60 * 60 * 24)).toInt()
            val daysLabel = if (days <= 1) "Starts Tomorrow (20 Nov)" else "Starts in $days Days (20 Nov)"
            return MissionStreakInfo(
                streakDays = 0,
                totalMissionDays = MissionConstants.TOTAL_MISSION_DAYS,
                phaseState = MissionPhaseState.BEFORE_MISSION,
                profileBadgeText = "⏳ Starts 20 Nov",
                homeHeaderText = daysLabel,
                daysUntilStart = days.coerceAtLeast(1),
                daysElapsed = 0,
                daysRemaining = MissionConstants.TOTAL_MISSION_DAYS,
                isWarmupMode = true
            )
        } else if (today.after(endDate)) {
            // After the end, a streak above the total is capped, and a negative one becomes zero.
            val clamped = userStreak.coerceIn(0, MissionConstants.TOTAL_MISSION_DAYS)
            val label = "🏆 Mission Completed • Final Streak: ${clamped}d / ${MissionConstants.TOTAL_MISSION_DAYS}d"
            return MissionStreakInfo(
                streakDays = clamped,
                totalMissionDays = MissionConstants.TOTAL_MISSION_DAYS,
                phaseState = MissionPhaseState.COMPLETED_MISSION,
                profileBadgeText = label,
                homeHeaderText = label,
                daysUntilStart = 0,
                daysElapsed = MissionConstants.TOTAL_MISSION_DAYS,
                daysRemaining = 0,
                isWarmupMode = false
            )
        } else {
            val diff = today.time - startDate.time
            // The plus one makes the start date day 1, so two days after the start gives 2 + 1 =
            // 3.
            val dayCount = (diff / (1000L * 60 * 60 * 24)).toInt() + 1
            val missionDay = dayCount.coerceIn(1, MissionConstants.TOTAL_MISSION_DAYS)
            
            // Clamp display streak to current mission day
            val streak = userStreak.coerceIn(0, missionDay)
            val label = "🔥 ${streak}d / ${MissionConstants.TOTAL_MISSION_DAYS}d Streak"
            // This floor is only a guard, since missionDay is already at most the total.
            val remaining = (MissionConstants.TOTAL_MISSION_DAYS - missionDay).coerceAtLeast(0)
            
            return MissionStreakInfo(
                streakDays = streak,
                totalMissionDays = MissionConstants.TOTAL_MISSION_DAYS,
                phaseState = MissionPhaseState.ACTIVE_MISSION,
                profileBadgeText = label,
                homeHeaderText = label,
                daysUntilStart = 0,
                daysElapsed = missionDay,
                daysRemaining = remaining,
                isWarmupMode = false
            )
        }
    }
}
