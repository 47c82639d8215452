/*
 * A plan's current day, status text, message and phase, with a default for every field.
 */
package online.solmeto.gurustudy.data.model

data class PlanStatusInfo(
    val dayIndex: Int = 1,
    val status: String = "Active",
    val message: String = "",
    val phaseIndex: Int = 1,                  // Current Phase Number
    val phaseName: String = "Foundation Building",  // Current Phase Name
    val isPreRevision: Boolean = false
)
