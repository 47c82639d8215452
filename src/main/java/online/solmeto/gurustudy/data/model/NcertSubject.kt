/*
 * A subject with English and Hindi names, display fields and its books.
 */
package online.solmeto.gurustudy.data.model

data class NcertSubject(
    val id: String,
    val name: String,
    val nameHi: String,
    val code: String,
    val icon: String,
    val color: String,
    val books: List<NcertBook>
)
