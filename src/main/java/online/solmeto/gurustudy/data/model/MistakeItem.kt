/*
 * Records one wrongly answered question with its subject, chapter, chosen and correct answers,
 * explanation and date added.
 */
package online.solmeto.gurustudy.data.model

data class MistakeItem(
    val id: String,
    val subjectName: String,
    val chapterTitle: String,
    val questionText: String,
    val selectedWrongAnswer: String,
    val correctAnswer: String,
    val explanation: String,
    val dateAdded: String
)
