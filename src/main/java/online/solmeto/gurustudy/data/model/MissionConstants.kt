/*
 * Mission dates, parsed by MissionEngine as yyyy-MM-dd, plus mission length.
 */
package online.solmeto.gurustudy.data.model

object MissionConstants {
    const val MISSION_START_DATE = "2026-11-20"
    const val MISSION_END_DATE = "2027-02-15"
    const val TOTAL_MISSION_DAYS = 88
}
