package online.solmeto.gurustudy.data.model

/**
 * The three phases MissionEngine picks from by comparing today with the mission dates.
 */
enum class MissionPhaseState {
    BEFORE_MISSION,
    ACTIVE_MISSION,
    COMPLETED_MISSION
}
