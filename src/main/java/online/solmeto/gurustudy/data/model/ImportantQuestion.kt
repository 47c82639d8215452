package online.solmeto.gurustudy.data.model

/**
 * Holds a question, its questionHi text, a solution and marks.
 */
data class ImportantQuestion(
    val question: String,
    val questionHi: String,
    val solution: String,
    val marks: Int
)
