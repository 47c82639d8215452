package online.solmeto.gurustudy.data.model

data class NcertChapter(
    val number: Int = 1,
    val title: String = "",
    val titleHi: String = "",
    val summary: String = "",
    val summaryHi: String = "",
    val keyConcepts: List<String> = emptyList(),
    val formulas: List<String> = emptyList(),     // Key formulas for this chapter
    val importantQuestions: List<ImportantQuestion> = emptyList(),
    val mcqs: List<McqQuestion> = emptyList(),
    var progressStatus: String? = "Not Started",
    var isBookmarked: Boolean = false
) {
    /**
     * Null and blank values, such as "" or "  ", both fall back to "Not Started", so callers
     * always get a non-empty label.
     */
    fun getSafeStatus(): String = if (progressStatus.isNullOrBlank()) "Not Started" else progressStatus!!
}
