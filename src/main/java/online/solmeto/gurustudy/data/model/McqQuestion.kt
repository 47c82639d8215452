package online.solmeto.gurustudy.data.model

/**
 * Multiple-choice question whose correctIndex selects an entry of options.
 */
data class McqQuestion(
    val question: String,
    val options: List<String>,
    val correctIndex: Int,
    val explanation: String
)
