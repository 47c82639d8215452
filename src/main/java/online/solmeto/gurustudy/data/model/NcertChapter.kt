/*
 * Models one chapter with English and Hindi text, study lists and progress fields; every property
 * has a default, so a chapter can be built without arguments.
 */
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
    var isBookmarked: Boolean = false,
    val studyTime: Int = 0,
    val nextRevisionDate: Long = 0,
    val revisionCount: Int = 0
) {
    val chapterNumber: Int get() = number

    /**
     * A null, empty or whitespace-only status such as "  " reads as "Not Started"; any other value
     * is returned unchanged.
     */
    val safeStatus: String get() = if (progressStatus.isNullOrBlank()) "Not Started" else progressStatus!!
}
