/*
 * Groups a book's id, two title fields and its list of chapters.
 */
package online.solmeto.gurustudy.data.model

data class NcertBook(
    val id: String,
    val title: String,
    val titleHi: String,
    val chapters: List<NcertChapter>
)
